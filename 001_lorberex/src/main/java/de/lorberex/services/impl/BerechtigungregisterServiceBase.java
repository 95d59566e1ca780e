/*
 * Builds register entries and their status changes from a Monitoring record, using the injected
 * DAOs. Static helpers create an entry with an empty status-change list, time each status change
 * from the monitored transaction, and copy message fields from a TXBERType into any
 * IBerechtigungRegistriert. newOneRevokedBerechtigung starts from such an empty entry, fills in
 * the Monitoring's IDs and persists it through berechtigungsregisterDao.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.StatusaenderungDao;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;
import de.lorberex.pvlight.schema.TxTyp;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;

public abstract class BerechtigungregisterServiceBase {

  @Autowired
  protected BerechtigungRegistriertDao berechtigungsregisterDao;
  @Autowired
  protected StatusaenderungDao statusaenderungDao;

  protected static BerechtigungRegistriert createNewBerechtigung() {
    BerechtigungRegistriert b = new BerechtigungRegistriert();
    // The list starts empty rather than null, so status changes can be added to it straight away.
    b.setStatusaenderungs(new ArrayList<>());
    return b;
  }

  protected static Statusaenderung newStatusaenderung(int status, Monitoring monitoring) {
    Statusaenderung stae = new Statusaenderung();
    stae.setMonitoring(monitoring);
    stae.setBerStatus(status);
    // For TXABER, TXASTBER and TXAMBER the change counts from the validity start in BerHilfsID;
    // for every other type it counts from the transaction log time, which is also stored in its
    // own field in both cases.
    if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXASTBER, TxTyp.TXAMBER)) {
      stae.setAenderungszeitpunkt(monitoring.getBerHilfsID().getGueltigkeitsbeginn());
    } else {
      stae.setAenderungszeitpunkt(monitoring.getLogTransaktionsZeitpunkt());
    }
    stae.setLogTransaktionsZeitpunkt(monitoring.getLogTransaktionsZeitpunkt());
    return stae;
  }

  public static void fillBerechtigungsregister(
      IBerechtigungRegistriert berechtigung,
      TXBERType txBer,
      byte[] berechtigungTarifbereich,
      byte[] berAbleitungsdaten) {
    // Payment kind and billing procedure are stored as their numeric value(), cast to int.
    berechtigung.setBerBezahlArt((int) txBer.getBerBezahlArt().value());
    berechtigung.setBerBezahlMittel(txBer.getBerBezahlMittel());
    berechtigung.setGueltigkeitsBeginn(txBer.getBerGueltigkeitsbeginn());
    berechtigung.setGueltigkeitsEnde(txBer.getBerGueltigkeitsende());
    berechtigung.setProdAbrechnungsverfahren((int) txBer.getProdAbrechnungsVerfahren().value());
    berechtigung.setBerechtigungTarifbereich(berechtigungTarifbereich);
    berechtigung.setBerAbleitungsdaten(berAbleitungsdaten);
  }

  protected BerechtigungRegistriert newOneRevokedBerechtigung(Monitoring monitoring) throws PVLightException {
    BerechtigungRegistriert berechtigungToRevoke = createNewBerechtigung();
    long berNr = monitoring.getBerechtigungID().getBerechtigungNummer();
    long kvpId = monitoring.getBerechtigungID().getKvpID();
    BerHilfsID hilfID = new BerHilfsID();
    // BerHilfsID takes the numbers cast from long to int, while BerechtigungIDType keeps the full
    // long values.
    hilfID.setBerechtigungsNr((int) berNr);
    hilfID.setKvpId((int) kvpId);
    berechtigungToRevoke.setBerHilfsID(hilfID);
    BerechtigungIDType id = new BerechtigungIDType();
    id.setBerechtigungNummer(berNr);
    id.setKvpID(kvpId);
    berechtigungToRevoke.setBerechtigungID(id);
    // intValue() unboxes the product number, so a null value throws NullPointerException here.
    berechtigungToRevoke.setProduktNummer(monitoring.getProduktNummer().intValue());
    // Only a TXRMBER message supplies derivation data; for other types it stays unset.
    if (monitoring.isTxVonTyp(TxTyp.TXRMBER)) {
      TXRMBERType txrmber = (TXRMBERType) monitoring.getTxBase();
      berechtigungToRevoke.setBerAbleitungsdaten(txrmber.getTxAbkey().getBerAbleitungsdaten());
    }
    // store to db
    berechtigungsregisterDao.persist(berechtigungToRevoke);
    return berechtigungToRevoke;
  }
}

/*
 * Keeps SAMEintrag records in step with monitored transactions and sends Sperrung and
 * Sperraufhebung requests for them. registerTransaktion reads the SAM number from the parsed
 * transaction in a way that depends on its TxTyp. For TXABER, TXASTBER, TXAMBER and TXTRANSABBRUCH
 * it also records the key version and writes a BerProdLogSamSeqNummerHilfTable row linked to the
 * entry. The two request methods build an outgoing transaction with TXFactory, send it
 * synchronously through the AH client, adjust the returned Monitoring and then update the stored
 * entry's request fields. samSperrStatusUpdate writes back a reported status.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.pvlight.dataaccess.dao.BerProdLogSamSeqNummerHilfTableDAO;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.SAMEintragDao;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.dataaccess.model.register.BerProdLogSamSeqNummerHilfTable;
import de.lorberex.pvlight.dataaccess.model.register.SAMEintrag;
import de.lorberex.pvlight.dataaccess.model.register.SamKeyVersion;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.SamRegisterService;
import de.lorberex.util.TXFactory;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.ah._2.TXSAANFSType;
import vdv.ka.ah._2.TXSANFSType;
import vdv.ka.kvp_dl_pv._2.AllgemeineTransaktionsdaten;
import vdv.ka.kvp_dl_pv._2.NmTransaktionIDType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;

@Service
public class SamRegisterServiceImpl implements SamRegisterService {
  private static final Logger LOGGER = LoggerFactory.getLogger(SamRegisterServiceImpl.class);

  /**
   * Static, so it is shared by every instance of this class; registerTransaktion calls sperren()
   * on it before any register work.
   */
  private static final TransaktionsSperre REGISTER_LOCK = new TransaktionsSperre();

  @Autowired
  private SAMEintragDao samEintragDao;

  @Autowired
  private BerProdLogSamSeqNummerHilfTableDAO berProdLogSamSeqNummerHilfTableDAO;

  @Autowired
  @Qualifier("ah_ws_client")
  private WSClient<AHPortType> ahClient;

  @Autowired
  private AFCache cache;

  @Autowired
  private TXFactory txFactory;

  @Autowired
  private MonitoringDao monitoringDao;

  /**
   * Only the transaction types tested below produce an entry, and any other type is just traced.
   * The method is synchronized, so calls on the same bean instance run one at a time.
   */
  @Override
  @Transactional
  public synchronized void registerTransaktion(Monitoring monitoring) throws PVLightException, Exception {
    REGISTER_LOCK.sperren();
    SAMEintrag samE = null;
    if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXASTBER, TxTyp.TXAMBER)) {
      AusgabeTransaktion at = (AusgabeTransaktion) monitoring.getParsedObjects().getCastedTransaktion();
      // This overload looks up, merges or persists the entry itself and adds the transaction's key
      // version when that version is not yet stored.
      samE = createSamEintrag(at.getAllgemeineTransaktion(), monitoring);
      // The helper row references samE, so it can only be built after the entry exists.
      createEintragInBerProdLogSamSeqNummerHilfTable(samE, monitoring);
    } else if (monitoring.isTxVonTyp(TxTyp.TXTRANSABBRUCH)) {
      // For an abort, the general transaction data is read from the raw TxBase rather than from
      // the parsed objects.
      samE = createSamEintrag(((TXTRANSABBRUCHType) monitoring.getTxBase()).getAllgemeineTransaktionsdaten(),
          monitoring);
      createEintragInBerProdLogSamSeqNummerHilfTable(samE, monitoring);
    } else if (monitoring.isTxVonTyp(TxTyp.TXAENBER)) {
      Fahrttransaktion ft = (Fahrttransaktion) monitoring.getParsedObjects().getCastedTransaktion();
      // Only an unsaved entry carrying the SAM number is built here; it is stored at the end of
      // the method, and only if no entry exists for that number yet.
      samE = createSamEintrag(ft);
    } else if (monitoring.isTxVonTyp(TxTyp.TXEBER, TxTyp.TXESTBER, TxTyp.TXEMBER)) {
      // This branch and the TXGWEB, TXGKO and TXLPEB branches below all take the same path through
      // the log transaction ID.
      NmTransaktionIDType tx = monitoring.getParsedObjects().getTransaktion().getAllgemeineTransaktion()
          .getLogNmTransaktionID();
      samE = createSamEintrag(tx);
    } else if (monitoring.isTxVonTyp(TxTyp.TXGWEB)) {
      NmTransaktionIDType tx = monitoring.getParsedObjects().getTransaktion().getAllgemeineTransaktion()
          .getLogNmTransaktionID();
      samE = createSamEintrag(tx);
    } else if (monitoring.isTxVonTyp(TxTyp.TXGKO)) {
      NmTransaktionIDType tx = monitoring.getParsedObjects().getTransaktion().getAllgemeineTransaktion()
          .getLogNmTransaktionID();
      samE = createSamEintrag(tx);
    } else if (monitoring.isTxVonTyp(TxTyp.TXLPEB)) {
      NmTransaktionIDType tx = monitoring.getParsedObjects().getTransaktion().getAllgemeineTransaktion()
          .getLogNmTransaktionID();
      samE = createSamEintrag(tx);
    } else {
      LOGGER.trace("Keine Methode zum SAM-Register für Typ {}", monitoring.getTxBase().getClass().getSimpleName());
    }
    
    // samE stays null when no branch matched, and nothing is written then.
    if (samE != null) {
      SAMEintrag seOld = samEintragDao.findBySamID(samE.getSamID());
      // Existing entries are never overwritten here, so a second transaction for the same SAM
      // number leaves the stored entry unchanged.
      if (seOld == null) {
        samEintragDao.merge(samE);
      }
    }
  }

  private BerProdLogSamSeqNummerHilfTable createEintragInBerProdLogSamSeqNummerHilfTable(SAMEintrag samEintrag,
      Monitoring monitoring) {
    BerProdLogSamSeqNummerHilfTable b = new BerProdLogSamSeqNummerHilfTable();
    b.setSameintrag(samEintrag);
    // The SAM number comes from the Monitoring here, not from the entry, and is narrowed with
    // intValue().
    b.setSamId(monitoring.getSamNr().intValue());
    b.setBerProdLogSamSeqNum(monitoring.getBerProdLogSAMSeqNummer());
    b.setVersionNumber(monitoring.getVersionnummer());
    berProdLogSamSeqNummerHilfTableDAO.persist(b);
    return b;
  }

  private SAMEintrag createSamEintrag(Fahrttransaktion ft) {
    SAMEintrag samE = new SAMEintrag();
    // The cast keeps only the low 32 bits, so a SAM number of 2^32 + 5 becomes 5.
    samE.setSamID((int) ft.getAllgemeineTransaktion().getLogNmTransaktionID().getSAMIDSamNummer());
    return samE;
  }

  private SAMEintrag createSamEintrag(NmTransaktionIDType tx) {
    SAMEintrag samE = new SAMEintrag();
    samE.setSamID((int) tx.getSAMIDSamNummer());
    return samE;
  }

  /**
   * An existing entry gets the monitoring's key version added if that version is missing, has
   * blank validity dates filled, and is merged. A new entry starts with exactly one key version
   * and is persisted.
   */
  private SAMEintrag createSamEintrag(AllgemeineTransaktionsdaten allgemeineTransaktion, Monitoring mon) {
    int samidSamNummer = (int) allgemeineTransaktion.getLogNmTransaktionID().getSAMIDSamNummer();
    SAMEintrag seOld = samEintragDao.findBySamID(samidSamNummer);

    if (seOld != null) {

      // prüfen, ob samKeyVersion == monitoring.versionsnummer
      List<SamKeyVersion> samKeyVersions = seOld.getSamKeyVersions();
      boolean isVersionFound = false;
      for (SamKeyVersion samKeyVersion : samKeyVersions) {
        // A null version number never matches, so each call with a null version adds another
        // SamKeyVersion.
        if (mon.getVersionnummer() != null && mon.getVersionnummer().equals(samKeyVersion.getKeyVersion())) {
          isVersionFound = true;
          break;
        }
      }

      // wenn nicht vorhanden, dann hinzufügen
      if (!isVersionFound) {
        // The new key version pairs the monitoring's version number with its BerProdLog SAM
        // sequence number.
        SamKeyVersion samKeyVersion = new SamKeyVersion(mon.getVersionnummer(), mon.getBerProdLogSAMSeqNummer());
        // Both sides of the relation are set, so the list and the back reference agree.
        samKeyVersion.setSamEintrag(seOld);
        seOld.getSamKeyVersions().add(samKeyVersion);
      }

      checkAndSetInvalidCalendar(seOld);

      samEintragDao.merge(seOld);
      return seOld;
    }

    SAMEintrag samE = new SAMEintrag();
    samE.setSamID(samidSamNummer);

    SamKeyVersion samKeyVersion = new SamKeyVersion(mon.getVersionnummer(), mon.getBerProdLogSAMSeqNummer());
    samE.getSamKeyVersions().add(samKeyVersion);
    samKeyVersion.setSamEintrag(samE);

    checkAndSetInvalidCalendar(samE);

    samEintragDao.persist(samE);
    return samE;
  }

  /**
   * Setzt fehlende Gültigkeitsdaten auf einen geleerten Kalender.
   */
  private void checkAndSetInvalidCalendar(SAMEintrag samEintrag) {
    // clear() unsets every field, so the calendar resolves to the epoch start in the default time
    // zone rather than to the current time.
    Calendar cal = Calendar.getInstance();
    cal.clear();

    if (samEintrag.getGueltigkeitsBeginn() == null) {
      samEintrag.setGueltigkeitsBeginn(cal);
    }

    if (samEintrag.getVerfalldatum() == null) {
      // When both dates are missing, the same Calendar object is assigned to both fields, so
      // changing one in place also changes the other.
      samEintrag.setVerfalldatum(cal);
    }
  }

  @Override
  @Transactional
  public void samSperrungAnfordern(long samID, Integer sperrgrund, long samSequenznummer) throws PVLightException {
    try {
      LOGGER.debug("SAM Sperrung anfordern. SAM ID: {}, Sperrgrund: {}, samSequenznummer: {}", samID, sperrgrund,
          samSequenznummer);

      // intValue() and shortValue() narrow the cached values before they widen back to long.
      long transEmpfaengerID = cache.getAhOrgId().intValue();
      long transEmpfaengerRolle = cache.getAhRolle().shortValue();

      TXSANFSType txsanfsType = txFactory.createTxObjectForSend(TXSANFSType.class, transEmpfaengerID,
          transEmpfaengerRolle, AfNames.SAM_SPERRUNG_ANFORDERN);
      txsanfsType.setSamSequenznummer(samSequenznummer);
      txsanfsType.setSperrSperrgrund(sperrgrund.intValue());
      txsanfsType.setSamSperrkandidat(samID);
      LOGGER.debug("txsanfsType: " + txsanfsType.toString());

      // This call is synchronous; the Monitoring attached to the response is then given level 0
      // and status 3 and merged.
      TResponse<ITPBase> response = ahClient.sendAndSaveSyncTX(txsanfsType);
      LOGGER.debug("Response: " + response.toString());

      Monitoring m = response.getMonitoring();
      m.setPruefungslevel(0);
      m.setPruefungsstatus(3);
      monitoringDao.merge(m);

      // The entry must already exist; a null result makes the next line throw, and that exception
      // is wrapped by the Throwable catch below.
      SAMEintrag samEintrag = samEintragDao.findBySamID(samID);
      // The request methods use 1 for Sperrung and 3 for Sperraufhebung; samSperrStatusUpdate
      // later overwrites the value with the reported status.
      samEintrag.setSperrstatus(1);
      samEintrag.setSamSequenzNummer(samSequenznummer);
      // The stored number is the transaction sequence number that the factory put into the
      // outgoing transaction's txbase.
      samEintrag.setTransSequenznummerAntragSperrung(txsanfsType.getTxbase().getTransTransaktionID()
          .getTransSequenznummer());
      samEintrag.setSperrungAntragDatum(Calendar.getInstance());
      samEintrag.setSperrungBeantragt(true);

    } catch (InstantiationException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (IllegalAccessException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (PVLightException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (IncorrectResultSizeDataAccessException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (Throwable e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    }

  }

  @Override
  @Transactional
  public void samSperraufhebungAnfordern(long samID, Integer sperrgrund, long samSequenzNummer)
      throws PVLightException {
    try {
      LOGGER.debug("SAM Sperraufhebung anfordern. SAM ID: {}, Sperrgrund: {}, samSequenznummer: {}", samID, sperrgrund,
          samSequenzNummer);

      long transEmpfaengerID = cache.getAhOrgId().intValue();
      long transEmpfaengerRolle = cache.getAhRolle().shortValue();

      TXSAANFSType txsaanfsType = txFactory.createTxObjectForSend(TXSAANFSType.class, transEmpfaengerID,
          transEmpfaengerRolle, AfNames.SAM_SPERRAUFHEBUNG_ANFORDERN);
      txsaanfsType.setSamSequenznummer(samSequenzNummer);
      txsaanfsType.setSperrSperrgrund(sperrgrund.intValue());
      txsaanfsType.setSamSperrkandidat(samID);

      TResponse<ITPBase> response = ahClient.sendAndSaveSyncTX(txsaanfsType);
      LOGGER.debug(response.toString());

      Monitoring m = response.getMonitoring();
      m.setPruefungslevel(0);
      m.setPruefungsstatus(3);
      monitoringDao.merge(m);

      SAMEintrag samEintrag = samEintragDao.findBySamID(samID);
      samEintrag.setSperrstatus(3);
      samEintrag.setSamSequenzNummer(samSequenzNummer);
      samEintrag.setTransSequenznummerAntragAufhebung(txsaanfsType.getTxbase().getTransTransaktionID()
          .getTransSequenznummer());
      samEintrag.setSperraufhebungAntragDatum(Calendar.getInstance());
      samEintrag.setSperraufhebungBeantragt(true);

    } catch (InstantiationException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (IllegalAccessException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (PVLightException e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    } catch (Throwable e) {
      LOGGER.error(e.getMessage(), e);
      throw new PVLightException(e);
    }

  }

  @Override
  @Transactional
  public void samSperrStatusUpdate(int sperrStatus, Monitoring monitoring, long samSperrkandidat) throws PruefungException {
    SAMEintrag samEintrag = samEintragDao.findBySamID(samSperrkandidat);
    samEintrag.setSperrstatus(sperrStatus);
    samEintrag.setTransSequenznummerRueckmeldungAufhebung(monitoring.getTransTransaktionID().getTransSequenznummer());
  }

}

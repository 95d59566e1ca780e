/*
 * Validates the EFS static product-specific part of a permission after the parent class's execute
 * has run. It checks the coded fields against their enum types and the passenger gender against a
 * range. When enabled, it checks the start, destination and via locations against one location
 * scheme, and it finally checks the VAT and price fields. Each failing check throws a
 * PruefungException with its own number pair and field name, and checking stops at the first
 * failure.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeilBerechtigungEFS;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.ion._2.OrtIDType;
import vdv.ka.ion._2.OrtsTypCODEType;
import vdv.ka.kvp_dl_pv._2.KundentypCODEType;
import vdv.ka.kvp_dl_pv._2.ProfilCODEType;
import vdv.ka.kvp_dl_pv._2.ServiceKlasseCODEType;
import vdv.ka.kvp_dl_pv._2.TransportmittelKategorieCODEType;

@Aktion("produktdatenPruefungEFS")
public class ProduktdatenPruefungEFS extends ProduktdatenPruefungTxAber {

  private static final Logger LOGGER = LoggerFactory.getLogger(ProduktdatenPruefungEFS.class);

  @Autowired private ConfigurationService configurationService;

  @Autowired private ConfigparamCache afMemCache;

  @Override
  public void execute() throws PVLightException {
    LOGGER.trace("start execute()");
    // The parent's execute runs first. The EFS part is then taken from the parsed objects, so an
    // earlier structure check must have stored a container whose permission has the EFS type, or
    // the cast fails.
    super.execute();
    StatischerProduktspezifischerTeilBerechtigungEFS spt =
        (StatischerProduktspezifischerTeilBerechtigungEFS)
            this.getMonitoring().getParsedObjects().getCastBerechtigung();

    checkEFS(spt);

    LOGGER.trace("exit execute()");
  }

  private void checkEFS(StatischerProduktspezifischerTeilBerechtigungEFS spt)
      throws PruefungException {

    try {
      // Only a thrown exception matters here, and the returned enum value is discarded. Any
      // exception, including a NullPointerException from a missing field, maps to the same
      // PruefungException.
      BezahlartCODEType.fromValue(spt.getBezahlArt());
    } catch (Exception e) {
      throw new PruefungException(this.getMonitoring(), 130, (long) 240, "berBezahlart");
    }
    try {
      KundentypCODEType.fromValue(spt.getFahrgastTyp());
    } catch (Exception e) {
      throw new PruefungException(this.getMonitoring(), 131, (long) 241, "FahrgastTyp");
    }
    // Accepted gender values are 0 through 3 inclusive, so 4 or -1 are rejected.
    if (spt.getFahrgastGeschlecht() < 0 || spt.getFahrgastGeschlecht() > 3) {
      throw new PruefungException(this.getMonitoring(), 132, (long) 242, "FahrgastGeschlecht");
    }
    try {
      // A missing Mitnahme1 or a null type throws NullPointerException inside the try and is
      // reported as a Mitnahme1 failure.
      ProfilCODEType.fromValue(spt.getMitnahme1().getMitnahmeTyp().value());
    } catch (Exception e) {
      throw new PruefungException(this.getMonitoring(), 141, (long) 256, "Mitnahme1");
    }
    try {
      ProfilCODEType.fromValue(spt.getMitnahme2().getMitnahmeTyp().value());
    } catch (Exception e) {
      throw new PruefungException(this.getMonitoring(), 142, (long) 257, "Mitnahme2");
    }
    try {
      TransportmittelKategorieCODEType.fromValue(spt.getVerkehrsmittelKategorie());
    } catch (Exception e) {
      throw new PruefungException(this.getMonitoring(), 143, (long) 258, "Verkehrsmittel");
    }
    try {
      ServiceKlasseCODEType.fromValue(spt.getServiceKlasse());
    } catch (Exception e) {
      throw new PruefungException(this.getMonitoring(), 134, (long) 244, "Serviceklasse");
    }

    // Whether the location checks run depends on the system parameter for EFS location checking,
    // which is read from the config cache on each execute.
    Boolean efsOrtspruefung =
        this.afMemCache
            .getSystemparameterMapBoolean()
            .get(ConfigParameterPVLight.sys_efs_ortspruefung_enabled.toString());
    if (efsOrtspruefung) {
      if (locationVioaltesScheme(spt.getStartortID())) {
        throw new PruefungException(
            this.getMonitoring(), 135, (long) 245, "Startort: " + spt.getStartortID());
      }
      if (locationVioaltesScheme(spt.getZielortID())) {
        throw new PruefungException(
            this.getMonitoring(), 144, (long) 259, "Zielort: " + spt.getZielortID());
      }
      if (locationVioaltesScheme(spt.getViaortID1())) {
        throw new PruefungException(
            this.getMonitoring(), 145, (long) 260, "Viaort 1: " + spt.getViaortID1());
      }
      if (locationVioaltesScheme(spt.getViaortID2())) {
        throw new PruefungException(
            this.getMonitoring(), 146, (long) 261, "Viaort 2: " + spt.getViaortID2());
      }
      if (locationVioaltesScheme(spt.getViaortID3())) {
        throw new PruefungException(
            this.getMonitoring(), 147, (long) 262, "Viaort 3: " + spt.getViaortID3());
      }
    }
    if (spt.getMehrwertsteuer() > 9999 || spt.getMehrwertsteuer() > 0) {
      throw new PruefungException(
          this.getMonitoring(), 142, (long) 264, "Mehrwersteuer: " + spt.getMehrwertsteuer());
    }
    // Only a price of exactly zero passes.
    if (spt.getPreis() != 0) {
      throw new PruefungException(
          this.getMonitoring(), 142, (long) 263, "efsPreis: " + spt.getPreis());
    }
  }

  /**
   * Returns true when the location breaks the scheme. The all-empty location (domain 0, type
   * VALUE_1, number 0) is accepted. Otherwise the domain must be 70, the type VALUE_10 and the
   * number six digits. Example: domain 70, VALUE_10, 123456 passes, while 99999 or 1000000 fails.
   * Domain 0, VALUE_1, number 5 fails at the domain test.
   */
  public static boolean locationVioaltesScheme(OrtIDType location) {
    long ortNummer = location.getOrtNummer();

    if (location.getOrtDomaeneID() == 0
        && location.getOrtTyp() == OrtsTypCODEType.VALUE_1
        && ortNummer == 0) {
      return false;
    }

    if (location.getOrtDomaeneID() != 70) {
      return true;
    }

    if (OrtsTypCODEType.VALUE_10 != location.getOrtTyp()) {
      return true;
    }

    if (ortNummer < 100000 || ortNummer > 999999) { // NOPMD
      return true;
    }
    return false;
  }
}

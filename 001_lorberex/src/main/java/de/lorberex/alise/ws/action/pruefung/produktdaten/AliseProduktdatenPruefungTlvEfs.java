/*
 * Checks the static product-specific entitlement part of a parsed transaction against code lists
 * and reference data, on top of the generic product data check it extends. execute runs the
 * inherited checks first. It then passes the entitlement to checkTlv, but only when one exists and
 * the EFS_Tarifdaten_VBB system parameter is true. checkTlv visits each optional sub-structure in
 * a fixed order and hands it to one checker, with list entries going to the injected
 * ListTlvEfsPruefung. Every failure throws a PruefungException whose message starts with the hex
 * tag of the failing structure, so the first failure ends all later checks.
 */
package de.lorberex.alise.ws.action.pruefung.produktdaten;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.taggedtypes.TagOfDataType;
import de.lorberex.parser.transaktionsdaten.FahrgastTlv;
import de.lorberex.parser.transaktionsdaten.GrundlegendeDaten;
import de.lorberex.parser.transaktionsdaten.IdentifikationsMedium;
import de.lorberex.parser.transaktionsdaten.Linie;
import de.lorberex.parser.transaktionsdaten.Liste;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeilBerechtigungTlv;
import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.GeschlechtCODEType;
import de.lorberex.pvlight.schema.IdentifikationsmediumCODEType;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.efs.liste.ListTlvEfsPruefung;
import de.lorberex.services.AFCache;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.kvp_dl_pv._2.KundentypCODEType;
import vdv.ka.kvp_dl_pv._2.ProfilCODEType;
import vdv.ka.kvp_dl_pv._2.ServiceKlasseCODEType;
import vdv.ka.kvp_dl_pv._2.TransportmittelKategorieCODEType;

/**
 * Spring fills the four fields below, and the checks use the DAO, the PV cache, the list checker
 * and the config cache, so execute needs all of them set.
 */
@Aktion
public class AliseProduktdatenPruefungTlvEfs extends ProduktdatenPruefung {

	/**
	 * Reference data used to confirm that an operator organisation ID from a Linie exists.
	 */
	@Autowired
	private KAOrganisationDao kaOrganisationDao;

	/**
	 * Supplies the organisation ID of the configured PV, which Linie.orgIdPv must match.
	 */
	@Autowired
	private AFCache cache;

	@Autowired
	private ListTlvEfsPruefung listTlvEfsPruefung;

	@Autowired
	private ConfigparamCache confCache;

	private final static Logger LOGGER = LoggerFactory.getLogger(AliseProduktdatenPruefungTlvEfs.class);

	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		// Runs the inherited product data checks first; if they throw, nothing in this class is
		// checked.
		super.execute();
		// Takes the entitlement from the monitored transaction base and casts it to the TLV form
		// this class validates.
		StatischerProduktspezifischerTeilBerechtigungTlv spt = (StatischerProduktspezifischerTeilBerechtigungTlv) new ParsedObjectContainer(getMonitoring().getTxBase()).getCastBerechtigung(); 
		if (spt != null) {
			// The whole TLV validation is switched by this boolean system parameter; when it is
			// false the entitlement passes unchecked.
			if(confCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.EFS_Tarifdaten_VBB.name())) {
				checkTlv(spt);
			}
		}
		LOGGER.trace("exit execute()");
	}

	private void checkTlv(StatischerProduktspezifischerTeilBerechtigungTlv spt) throws PruefungException {

		// Each present section below replaces this builder with a fresh prefix, so a message names
		// only the tag of the section that failed.
		StringBuilder sb = new StringBuilder("");
		FahrgastTlv fahrgast = spt.getFahrgast();
		if (fahrgast != null) {
			sb = new StringBuilder("Fehler bei der Produktdatenprüfung: Tag: 0x");
			// Masking with 0xFF keeps the low eight bits, so a negative value such as -118 becomes
			// 138 and prints as 8A rather than FFFFFF8A.
			sb.append(Integer.toHexString(TagOfDataType.FahrgastTlv.getTag() & 0xFF).toUpperCase());
			checkTlvFahrgast(fahrgast, sb);
		}

		IdentifikationsMedium identifikationsMedium = spt.getIdentifikationsMedium();
		if (identifikationsMedium != null) {
			sb = new StringBuilder("Fehler bei der Produktdatenprüfung: Tag: 0x");
			sb.append(Integer.toHexString(TagOfDataType.Identifikationsmedium.getTag() & 0xFF).toUpperCase());
			checkTlvIdentifikationsmedium(identifikationsMedium, sb);
		}

		Linie linie = spt.getLinie();
		if (linie != null) {
			sb = new StringBuilder("Fehler bei der Produktdatenprüfung: Tag: 0x");
			sb.append(Integer.toHexString(TagOfDataType.Linie.getTag() & 0xFF).toUpperCase());
			checkTlvLinie(linie, sb);
		}

		List<Liste> listen = spt.getListen();
		if (listen != null) {
			sb = new StringBuilder("Fehler bei der Produktdatenprüfung: Tag: 0x");
			sb.append(Integer.toHexString(TagOfDataType.Liste.getTag() & 0xFF).toUpperCase());
			// List entries are validated by the injected list checker, which gets the monitoring
			// context and this message prefix.
			listTlvEfsPruefung.checkTlvListe(getMonitoring(), listen, sb);
		}

		GrundlegendeDaten gd = spt.getGrundlegendeDaten();
		if (gd != null) {
			sb = new StringBuilder("Fehler bei der Produktdatenprüfung: Tag: 0x");
			sb.append(Integer.toHexString(TagOfDataType.GrundlegendeDaten.getTag() & 0xFF).toUpperCase());
			checkTlvLine(gd, sb);
		}

	}

	private void checkTlvLine(GrundlegendeDaten gd, StringBuilder sb) throws PruefungException {
		// -- 2.Grundlegende Daten
		// Bezahlart
		try {
			// fromValue is used only as a membership test, so its result is discarded; any
			// exception, from the lookup or from the getter chain, is reported as an invalid code.
			BezahlartCODEType.fromValue(gd.getBerBezahlArt());
		} catch (Exception e) {
			sb.append(", BerbezahlArt: " + gd.getBerBezahlArt());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// -- EFS
		// EFS FahrgastTyp
		try {
			KundentypCODEType.fromValue(gd.getEfsFahrgastTyp());
		} catch (Exception e) {
			sb.append(", EfsFahrgastTyp: " + gd.getEfsFahrgastTyp());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// EFS Mitnahme1
		try {
			ProfilCODEType.fromValue(gd.getEfsMitnahme1().getMitnahmeTyp().value());
		} catch (Exception e) {
			sb.append(", EfsMitnahme1: " + gd.getEfsMitnahme1().getMitnahmeTyp().value());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// EFS Mitnahme2 und Bezahlart
		try {
			// The payment type is validated a second time here; a failure of either call reports
			// the Mitnahme2 value.
			ProfilCODEType.fromValue(gd.getEfsMitnahme2().getMitnahmeTyp().value());
			BezahlartCODEType.fromValue(gd.getBerBezahlArt());
		} catch (Exception e) {
			sb.append(", EfsMitnahme2: " + gd.getEfsMitnahme2().getMitnahmeTyp().value());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// EFS ServiceKlasse
		try {
			ServiceKlasseCODEType.fromValue(gd.getEfsServiceKlasse());
		} catch (Exception e) {
			sb.append(", EfsServiceKlasse: " + gd.getEfsServiceKlasse());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// EfsVerkehrsmittelKategorie
		try {
			TransportmittelKategorieCODEType.fromValue(gd.getEfsVerkehrsmittelKategorie());
		} catch (Exception e) {
			sb.append(", EfsVerkehrsmittelKategorie: " + gd.getEfsVerkehrsmittelKategorie());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
	}

	/**
	 * 
	 * Linie,<p>
	 * List.orgIdDL: OrgID des Betreibers,<p>
	 * List.orgIdPV: OrgID des PV.<p>
	 * 
	 * Prüft :<p>
	 * 1. orgIdDL in KA_Liste (Betreiber) und<p>
	 * 2. orgIdPv == ORG_ID des eingestellten PV<p>
	 * 
	 * @throws PruefungException
	 */
	private void checkTlvLinie(Linie linie, StringBuilder sb) throws PruefungException {
		// --- orgIdDl (Linie.orgIdDl)

		int orgId = linie.getOrgIdDl();
		// Throws if the operator ID has no KA organisation entry, so the PV comparison below is
		// reached only for known operators.
		checkOrganizationInKAListe(sb, orgId);
		
		// --- orgIdPV (Linie.orgIdPV)
		int orgIdPv = linie.getOrgIdPv();
		// Example: a Linie with orgIdPv 42 fails when the cached PV organisation ID is 43, and the
		// message quotes both values.
		if (orgIdPv != cache.getPvOrgId().intValue()) {
			sb.append(", List.orgIdPv: " + orgIdPv + " ist ungleiche der ORG_ID("+cache.getPvOrgId()+") des eingestellten PV");
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
	}

	/**
	 * <p>
	 * Prüfung der Organisations-ID auf vorhandensein in der KA-Organisationsliste
	 * </p>
	 * 
	 * @throws PruefungException
	 */
	private void checkOrganizationInKAListe(StringBuilder sb, int orgId) throws PruefungException {
		// An organisation counts as known when the lookup returns at least one row, and a null
		// result is treated the same as an empty list.
		List<KAOrganisation> organizations = kaOrganisationDao.getByOrganizationId(orgId);
		if (organizations == null || organizations.size() == 0) {
			sb.append(", List.orgID: " + orgId + " ist nicht in der KA-Organisationsliste");
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}

	}

	/**
	 * 
	 * Identifikationsmedium<br>
	 * EFS-IdentifikationsmediumTyp CCODE<br>
	 * 
	 * @throws PruefungException
	 */
	private void checkTlvIdentifikationsmedium(IdentifikationsMedium identifikationsMedium, StringBuilder sb)
			throws PruefungException {
		String efsIdentifikationsmediumtyp = identifikationsMedium.getEfsIdentifikationsmediumtyp();
		try {
			// Rejects a medium type that is not in the code list before the number is checked.
			IdentifikationsmediumCODEType.fromValue(efsIdentifikationsmediumtyp);
		} catch (Exception e) {
			sb.append(", efsIdentifikationsmediumtyp: " + efsIdentifikationsmediumtyp);
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// Once a type is present, a number is required too; an empty string passes this check
		// because only null is tested.
		if (efsIdentifikationsmediumtyp != null && identifikationsMedium.getEfsIdentifikationsmediumnummer() == null) {
			sb.append(", EfsIdentifikationsmediumnummer darf nicht leer sein");
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}

	}

	/**
	 * 
	 * Fahrgast
	 * 
	 * @throws PruefungException
	 */
	private void checkTlvFahrgast(FahrgastTlv fahrgast, StringBuilder sb) throws PruefungException {
		// -- EFS Fahrgast Geschlecht
		try {
			// Any exception while reading or mapping the gender code is reported with the raw
			// value that was read.
			GeschlechtCODEType.fromValue(fahrgast.getEfsFahrgastGeschlecht());
		} catch (Exception e) {
			sb.append(", efsFahrgastGeschlecht: " + fahrgast.getEfsFahrgastGeschlecht());
			throw new PruefungException(getMonitoring(), 137, 265L, sb.toString());
		}
		// The current time is the reference point, so a birth date equal to now passes and one
		// later than now fails.
		Calendar now = Calendar.getInstance();
		Calendar efsFahrgastGeburtsdatum = fahrgast.getEfsFahrgastGeburtsdatum();
		// A missing birth date is allowed and skips the future check.
		if (efsFahrgastGeburtsdatum != null) {
			if (now.compareTo(efsFahrgastGeburtsdatum) < 0) {
				throw new PruefungException(getMonitoring(), 137, 265L, "efsFahrgastGeburtsdatum liegt in der Zukunft");
			}
		}
	}

}

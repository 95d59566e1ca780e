/*
 * Records monitored transactions in a transaction register, and removes those records again.
 * registerTransaktion skips TXA and TXB messages, builds a TransaktionRegistriert record, lets
 * fillSpecials copy header fields and type-specific fields into it, and then merges it through the
 * DAO. fillSpecials picks a branch by the runtime type of the parsed container's txbase, and most
 * branches hand the shared fields to one of the fillFromTransaktion overloads.
 * unregisterTransaktion looks up the record for a monitoring entry and removes it after clearing
 * its monitoring link. The injected DAO is the only shared state, and registerTransaktion is
 * synchronized, so concurrent registrations on this instance run one at a time.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungsTransaktion;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegBerechtigung;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.dataaccess.dao.TransaktionRegistriertDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.TransaktionRegistriert;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.services.TransaktionsregisterService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLOGType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

@Service
public class TransaktionsregisterServiceImpl implements TransaktionsregisterService {

	private static Logger logger = LoggerFactory.getLogger(TransaktionsregisterServiceImpl.class);

	/**
	 * Register records are accessed only through this DAO's find, remove and merge calls.
	 */
	@Autowired
	private TransaktionRegistriertDao transaktionregisterDao;

	@Override
	@Transactional
	public void unregisterTransaktion(Monitoring monitoring) {
		// A null result means nothing was registered for this monitoring entry, for example a TXA
		// or TXB message skipped at registration, so the call then does nothing.
		TransaktionRegistriert transaktion = transaktionregisterDao.find(monitoring);
		if (transaktion != null) {
			transaktion.setMonitoring(null);
			transaktionregisterDao.remove(transaktion);
		}
	}

	/**
	 * REQUIRES_NEW runs the merge in its own transaction, independent of any transaction the
	 * caller holds.
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRES_NEW)
	public synchronized void registerTransaktion(Monitoring monitoring) throws PVLightException {
		// TXA and TXB messages are never registered; see checkForNonRegisterTransaktion.
		if (checkForNonRegisterTransaktion(monitoring.getTxBase())) {
			return;
		}
		TransaktionRegistriert ta = new TransaktionRegistriert();

		// Exceptions from fillSpecials propagate before anything is merged; it may also return
		// early and leave the type-specific fields unset.
		fillSpecials(ta, monitoring);

		// If no branch set a BerechtigungID (no parsed data, an unhandled type, or a source value
		// of null), an empty BerechtigungIDType is stored instead of null.
		if (ta.getBerechtigungID() == null) {
			ta.setBerechtigungID(new BerechtigungIDType());
		}
		ta.setStatus(1);
		// A missing error code is stored as 0.
		ta.setFehlercode(monitoring.getFehlercode() == null ? 0 : monitoring.getFehlercode());
		ta.setMonitoring(monitoring);

		transaktionregisterDao.merge(ta);
	}

	/*
	 * extraktion der Werte aus dem TXB Element
	 */
	private void fillSpecials(TransaktionRegistriert ta, Monitoring monitoring) throws PVLightException {

		// When the stored txbase is not itself a TXBASEType, Action.findTXBASE resolves one from
		// it; the cast below throws ClassCastException if the result is still not a TXBASEType.
		ITPBase txbaseType = monitoring.getTxBase();
		if (!(txbaseType instanceof TXBASEType)) {
			txbaseType = Action.findTXBASE(txbaseType);
		}

		// The transaction type prefers the monitoring's value, falls back to the header's, and
		// finally to 0; for example, monitoring null and header 7 gives 7.
		IONTXHEADERType ionHeader = ((TXBASEType) txbaseType).getTxbase();

		// zuerst generell
		ta.setTransTransaktionstyp(monitoring.getTransTransaktionsTyp() == null 
				? ionHeader.getTransTransaktionsTyp() == null ? 0 : ionHeader.getTransTransaktionsTyp().intValue() 
						: monitoring.getTransTransaktionsTyp().intValue());
		ta.setTransaktionIDType(ionHeader.getTransTransaktionID());


		// Without parsed objects or a parsed transaction, only the header type and ID are stored,
		// and the other fields stay unset.
		ParsedObjectContainer poc = monitoring.getParsedObjects();
		if (poc == null || poc.getTransaktion() == null) {
			logger.trace("Transaktion hat keine Transaktionsdaten.");
			return;
		}
		Transaktion transaktion = poc.getTransaktion();
		// The log type code is copied before the type dispatch, for any transaction that carries
		// general transaction data.
		if (transaktion.getAllgemeineTransaktion() != null) {
			ta.setLogTransaktionsTyp(transaktion.getAllgemeineTransaktion().getLogTransaktionsTypCode());
		}

		// TXQBERLN reads its values straight from the XML type, not from the parsed transaction,
		// and returns early, so it skips the dispatch below.
		if (poc.getTxbase() instanceof TXQBERLNType) {

			TXQBERLNType txqberlnType = ((TXQBERLNType) poc.getTxbase());

			List<TXLOGType> txlog = txqberlnType.getTxlog();
			// Only the first log entry is used, and its type ID overwrites the type taken from the
			// header; a null or empty list leaves the time unset and the header type in place.
			if (txlog != null && txlog.size() > 0) {
				ta.setLogTransaktionszeitpunkt(txlog.get(0).getLogTransaktionsZeitpunktID());
				ta.setTransTransaktionstyp((int) txlog.get(0).getLogTransaktionsTypID().value());
			}

			ta.setBerechtigungID(txqberlnType.getBerBerechtigungID());
			ta.setProduktNummer(txqberlnType.getProdProduktID().getProduktNummer().intValue());
			ta.setPvId((int) txqberlnType.getProdProduktID().getOrganisationID());
			ta.setTransSelektionKriterien(txqberlnType.getTransSelektionKriterien());

			return;
		}

		// Exactly one branch below runs, chosen by the txbase's runtime type. Each typed branch
		// sets BerechtigungID, product number, PV id and log time, either through a
		// fillFromTransaktion overload or inline, plus the fields particular to that type.
		if (poc.getTxbase() instanceof TXABERType) {

			TXABERType txAber = ((TXABERType) poc.getTxbase());
			// The cast through Object compiles whatever the static types are; it fails at runtime
			// only if the parsed transaction is not an AusgabeTransaktion.
			fillFromTransaktion(ta, (AusgabeTransaktion) (Object) transaktion);
			// Coded values are stored as their numeric value(), cast to int.
			ta.setBerBezahlArt((int) txAber.getTxBer().getBerBezahlArt().value());
			ta.setBerBezahlMittel(txAber.getTxBer().getBerBezahlMittel());
			ta.setBerGueltigkeitsbeginn(txAber.getTxBer().getBerGueltigkeitsbeginn());
			ta.setBerGueltigkeitsende(txAber.getTxBer().getBerGueltigkeitsende());
			ta.setProdAbrechnungsVerfahren((int) txAber.getTxBer().getProdAbrechnungsVerfahren().value());
			ta.setAusgabeTransaktionBerechtigung(txAber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten());
			ta.setBerechtigungTarifbereich(txAber.getBerechtigungTarifbereich());
			ta.setBerechtigungTarifbereichZusatz(txAber.getBerechtigungTarifbereichZusatz());

		} else if (poc.getTxbase() instanceof TXASTBERType) {

			// Same field set as the TXABER branch, read from the TXASTBER type.
			TXASTBERType txAstber = ((TXASTBERType) poc.getTxbase());
			fillFromTransaktion(ta, (AusgabeTransaktion) (Object) transaktion);
			ta.setBerBezahlArt((int) txAstber.getTxBer().getBerBezahlArt().value());
			ta.setBerBezahlMittel(txAstber.getTxBer().getBerBezahlMittel());
			ta.setBerGueltigkeitsbeginn(txAstber.getTxBer().getBerGueltigkeitsbeginn());
			ta.setBerGueltigkeitsende(txAstber.getTxBer().getBerGueltigkeitsende());
			ta.setProdAbrechnungsVerfahren((int) txAstber.getTxBer().getProdAbrechnungsVerfahren().value());
			ta.setAusgabeTransaktionBerechtigung(txAstber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten());
			ta.setBerechtigungTarifbereich(txAstber.getBerechtigungTarifbereich());
			ta.setBerechtigungTarifbereichZusatz(txAstber.getBerechtigungTarifbereichZusatz());

		} else if (poc.getTxbase() instanceof TXEBERType) {

			// Here the raw Fahrttransaktion data is read from monitoring.getTxBase() cast to
			// TXEBERType, not from poc.getTxbase(), so the monitoring's own txbase must be that
			// type as well.
			Fahrttransaktion fahrtTransaktion = (Fahrttransaktion) poc.getCastedTransaktion();
			ta.setFahrttransaktion(((TXEBERType) monitoring.getTxBase()).getFahrttransaktion()
					.getTransaktionsdaten());
			fillFromTransaktion(ta, fahrtTransaktion);

		} else if (poc.getTxbase() instanceof TXESTBERType) {

			// As in the TXEBER branch, the raw data comes from the monitoring's txbase, which must
			// be a TXESTBERType.
			Fahrttransaktion fahrtTransaktion = (Fahrttransaktion) poc.getCastedTransaktion();
			ta.setFahrttransaktion(((TXESTBERType) monitoring.getTxBase()).getFahrttransaktion()
					.getTransaktionsdaten());
			fillFromTransaktion(ta, fahrtTransaktion);

		} else if (poc.getTxbase() instanceof TXBEWEBKOKVPType) {

			// Shared fields come from the parsed BelastungsTransaktion, and the raw data from the
			// XML type.
			BelastungsTransaktion ft = (BelastungsTransaktion) poc.getCastedTransaktion();
			TXBEWEBKOKVPType txBEWEBKOKVP = (TXBEWEBKOKVPType) poc.getTxbase();
			ta.setBelastungstransaktionBerechtigung(txBEWEBKOKVP.getBelastungstransaktionBerechtigung()
					.getTransaktionsdaten());
			fillFromTransaktion(ta, ft);

		} else if (poc.getTxbase() instanceof TXRBERType) {

			TXRBERType txrberType = (TXRBERType) poc.getTxbase();

			// The shared fields are set inline from getStatusAenderungBerechtigung and the general
			// transaction data, without an overload.
			TransaktionRuecknahmeBerechtigung trb = (TransaktionRuecknahmeBerechtigung) poc.getCastedTransaktion();
			ta.setBerechtigungID(trb.getStatusAenderungBerechtigung().getBerechtigungID());
			ta.setProduktNummer(trb.getStatusAenderungBerechtigung().getEfmProduktID().getProduktNummer().intValue());
			ta.setPvId((int) trb.getStatusAenderungBerechtigung().getEfmProduktID().getOrganisationID());
			ta.setLogTransaktionszeitpunkt(trb.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());

			ta.setRuecknahmeTransaktionBerechtigung(txrberType.getRuecknahmeTransaktionBerechtigung()
					.getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXRSTBERType) {

			TXRSTBERType txrstberType = (TXRSTBERType) poc.getTxbase();

			// Same inline handling as the TXRBER branch, read from the TXRSTBER type.
			TransaktionRuecknahmeBerechtigung trb = (TransaktionRuecknahmeBerechtigung) poc.getCastedTransaktion();
			ta.setBerechtigungID(trb.getStatusAenderungBerechtigung().getBerechtigungID());
			ta.setProduktNummer(trb.getStatusAenderungBerechtigung().getEfmProduktID().getProduktNummer().intValue());
			ta.setPvId((int) trb.getStatusAenderungBerechtigung().getEfmProduktID().getOrganisationID());
			ta.setLogTransaktionszeitpunkt(trb.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());

			ta.setRuecknahmeTransaktionBerechtigung(txrstberType.getRuecknahmeTransaktionBerechtigung()
					.getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXAENBERType) {

			// The parsed transaction must be a Fahrttransaktion, otherwise the cast throws
			// ClassCastException.
			Fahrttransaktion fahrttransaktion = (Fahrttransaktion) poc.getCastedTransaktion();
			fillFromTransaktion(ta, fahrttransaktion);

			TXAENBERType txAENBERType = (TXAENBERType) poc.getTxbase();
			ta.setFahrttransaktion(txAENBERType.getFahrttransaktion().getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXLPEBType) {

			// The parsed transaction must be an EinzahlungsbelegBerechtigung for this cast to
			// succeed.
			EinzahlungsbelegBerechtigung ezb = (EinzahlungsbelegBerechtigung) poc.getCastedTransaktion();
			fillFromTransaktion(ta, ezb);

			TXLPEBType txLPEBType = (TXLPEBType) poc.getTxbase();
			ta.setEinzahlungsbelegBerechtigung(txLPEBType.getEinzahlungsbelegBerechtigung().getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXGKOType) {

			// TXGKO and TXGWEB are handled the same way, as BelastungsTransaktion plus the raw
			// Belastung data.
			BelastungsTransaktion ft = (BelastungsTransaktion) poc.getCastedTransaktion();
			fillFromTransaktion(ta, ft);

			TXGKOType txGKOType = (TXGKOType) poc.getTxbase();
			ta.setBelastungstransaktionBerechtigung(txGKOType.getBelastungstransaktionBerechtigung()
					.getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXGWEBType) {

			BelastungsTransaktion ft = (BelastungsTransaktion) poc.getCastedTransaktion();
			fillFromTransaktion(ta, ft);

			TXGWEBType txGWEBType = (TXGWEBType) poc.getTxbase();
			ta.setBelastungstransaktionBerechtigung(txGWEBType.getBelastungstransaktionBerechtigung()
					.getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXAEBERType) {

			Fahrttransaktion ft = (Fahrttransaktion) poc.getCastedTransaktion();
			fillFromTransaktion(ta, ft);

			// Apart from the shared fields, TXAEBER stores only the tariff area and no raw
			// transaction data.
			TXAEBERType txAEBERType = (TXAEBERType) poc.getTxbase();
			ta.setBerechtigungTarifbereich(txAEBERType.getBerechtigungTarifbereich());

		} else if (poc.getTxbase() instanceof TXNLBERType) {

			TXNLBERType txnlberType = (TXNLBERType) poc.getTxbase();

			// The fields are set inline from the parsed SperrTransaktionBerechtigungen, and the
			// raw data from the XML type.
			SperrTransaktionBerechtigungen trb = (SperrTransaktionBerechtigungen) poc.getCastedTransaktion();
			ta.setBerechtigungID(trb.getStatusAenderungBerechtigung().getBerechtigungID());
			ta.setProduktNummer(trb.getStatusAenderungBerechtigung().getEfmProduktID().getProduktNummer().intValue());
			ta.setPvId((int) trb.getStatusAenderungBerechtigung().getEfmProduktID().getOrganisationID());
			ta.setLogTransaktionszeitpunkt(trb.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());

			ta.setSperrtransaktionBerechtigung(txnlberType.getSperrtransaktionBerechtigung().getTransaktionsdaten());

		} else if (poc.getTxbase() instanceof TXSNAWBReqType) {

			TXSNAWBReqType txsnawb = (TXSNAWBReqType) poc.getTxbase();

			// Same inline handling as the TXNLBER branch, read from the TXSNAWB request type.
			SperrTransaktionBerechtigungen trb = (SperrTransaktionBerechtigungen) poc.getCastedTransaktion();
			ta.setBerechtigungID(trb.getStatusAenderungBerechtigung().getBerechtigungID());
			ta.setProduktNummer(trb.getStatusAenderungBerechtigung().getEfmProduktID().getProduktNummer().intValue());
			ta.setPvId((int) trb.getStatusAenderungBerechtigung().getEfmProduktID().getOrganisationID());
			ta.setLogTransaktionszeitpunkt(trb.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());

			ta.setSperrtransaktionBerechtigung(txsnawb.getSperrtransaktionBerechtigung().getTransaktionsdaten());

		} else {
			// A type with no branch keeps only the header type and ID and, if present, the log
			// type code; this is logged at debug level and not treated as an error.
			logger.debug("Routine für Detailangaben aus der Transaktion nicht implementiert für Typ {}", poc
					.getTxbase().getClass().getSimpleName());
		}
	}


	/**
	 * Each fillFromTransaktion overload sets BerechtigungID, log time, product number and PV id;
	 * they differ only in which section of the parsed transaction holds them, here
	 * getEinzahlungsbelegDaten.
	 */
	private void fillFromTransaktion(TransaktionRegistriert ta, EinzahlungsbelegBerechtigung ezb) {

		ta.setBerechtigungID(ezb.getEinzahlungsbelegDaten().getBerBerechtigungID());
		ta.setLogTransaktionszeitpunkt(ezb.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());
		ta.setProduktNummer(ezb.getEinzahlungsbelegDaten().getProdProduktID().getProduktNummer().intValue());
		ta.setPvId((int) ezb.getEinzahlungsbelegDaten().getProdProduktID().getOrganisationID());
	}

	/**
	 * The values are read from getAllgemeineFahrttransaktionsdaten; a null section or product ID
	 * along the chain throws NullPointerException.
	 */
	private void fillFromTransaktion(TransaktionRegistriert ta, Fahrttransaktion transaktion) {

		ta.setBerechtigungID(transaktion.getAllgemeineFahrttransaktionsdaten().getBerBerechtigungID());
		ta.setLogTransaktionszeitpunkt(transaktion.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());
		ta.setProduktNummer(transaktion.getAllgemeineFahrttransaktionsdaten().getProdProduktID().getProduktNummer()
				.intValue());
		ta.setPvId((int) transaktion.getAllgemeineFahrttransaktionsdaten().getProdProduktID().getOrganisationID());
	}

	/**
	 * The values are read from getBelastungsTransaktionDaten.
	 */
	private void fillFromTransaktion(TransaktionRegistriert ta, BelastungsTransaktion transaktion) {

		ta.setBerechtigungID(transaktion.getBelastungsTransaktionDaten().getBerBerechtigungID());
		ta.setLogTransaktionszeitpunkt(transaktion.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());
		ta.setProduktNummer(transaktion.getBelastungsTransaktionDaten().getProdProduktID().getProduktNummer()
				.intValue());
		ta.setPvId((int) transaktion.getBelastungsTransaktionDaten().getProdProduktID().getOrganisationID());
	}

	/**
	 * The ID and product come from getStatusAenderungBerechtigung and its EfmProduktID.
	 */
	private void fillFromTransaktion(TransaktionRegistriert ta, AusgabeTransaktion transaktion) 
			throws PVLightException {

		ta.setBerechtigungID(transaktion.getStatusAenderungBerechtigung().getBerechtigungID());
		ta.setProduktNummer(transaktion.getStatusAenderungBerechtigung().getEfmProduktID().getProduktNummer()
				.intValue());
		ta.setPvId((int) transaktion.getStatusAenderungBerechtigung().getEfmProduktID().getOrganisationID());
		ta.setLogTransaktionszeitpunkt(transaktion.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());
	}

	/**
	 * Returns true for TXAType and TXBType instances, which registerTransaktion then skips. The
	 * assignment inside each condition both tests the type and records the result, and className
	 * is used only for the debug message.
	 */
	private boolean checkForNonRegisterTransaktion(ITPBase txbaseType) {
		boolean retVal = false;
		String className = "";

		// A null txbaseType fails both instanceof tests, so it counts as registrable.
		if ((retVal = (txbaseType instanceof TXAType))) {
			className = TXAType.class.getSimpleName();
		} else if ((retVal = (txbaseType instanceof TXBType))) {
			className = TXBType.class.getSimpleName();
		}
		if (retVal) {
			logger.debug("Transaktionen vom Typ '" + className + "' werden nicht in das Transaktionsregister "
					+ "aufgenommen.");
		}
		return retVal;
	}

}

/*
 * Answers a difference-list request (TXASAMDL) with a TXAMDL transaction that carries the
 * action-list changes the requester does not have yet. execute reads the incoming transaction from
 * the monitoring context. checkAndGetAktLOrg then checks it against the newest list number and
 * picks what to send: nothing, one stored difference list, or several lists merged into one. For a
 * non-empty answer the request is written to the request register before the inherited
 * createAndSetResponse builds the reply, with the createTxAml4Send override here.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.db.model.AktionsAenderungsProtokoll_;
import de.lorberex.alise.db.model.Aktionslistenanforderungensregister;
import de.lorberex.alise.db.model.aktionsliste.Aktionsliste;
import de.lorberex.alise.db.model.aktionsliste.AktionslistenType;
import de.lorberex.alise.db.model.aktionsliste.IListenummerData;
import de.lorberex.alise.db.repo.IAktionsaenderungsprotokollRepository;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;

@Aktion
public class AktionsdifferenzlisteErmittelnVersenden extends ListeErmittelnVersenden {
	private static final Logger LOGGER = LoggerFactory.getLogger(AktionsdifferenzlisteErmittelnVersenden.class);

	/**
	 * Order type code passed to the base class; the message in throwWrongAuftragtypCode names the
	 * same value 12.
	 */
	public static final long AKTDL_AUFTRAGSTYP_CODE = 12;

	/**
	 * Used only by mergeAktDListen, to check which list numbers have change-protocol rows.
	 */
	@Autowired
	private IAktionsaenderungsprotokollRepository protokollRepository;

	public AktionsdifferenzlisteErmittelnVersenden() {
		super(AKTDL_AUFTRAGSTYP_CODE);
	}

	public void execute() throws PVLightException, IOException {
		TXASAMDLType130 trans = (TXASAMDLType130) getMonitoring().getTxBase();

		ValueHolder valueHolder = checkAndGetAktLOrg(trans);
		if (valueHolder != null) { // null: leere Liste ist schon die Antwort
			saveAnforderungAndSendTXAMDL(trans, valueHolder);
		}
	}

	/**
	 * Saves a register row for the list being served, with the receiver label taken from the
	 * request header's sender ID. It then unpacks the list's entries and passes them, with the
	 * list number, to the response builder. Any exception, including one from the save, is
	 * rethrown as a PVLightException that carries only the original message.
	 */
	protected void saveAnforderungAndSendTXAMDL(TXASAMDLType130 trans, ValueHolder valueHolder) throws PVLightException {
		try {

			Aktionsliste aktionsliste = valueHolder.getAktionsliste();
			IListenummerData aktionslisteListenummer = aktionsliste.getListenummer();
			KAOrganisation org = valueHolder.getOrg();

			Aktionslistenanforderungensregister reg = new Aktionslistenanforderungensregister();
			reg.setAktionslisteid(aktionsliste);
			reg.setEmpfaengerbezeichnung("" + trans.getTxbase().getTransTransaktionID().getTransSenderID());
			reg.setTransaktionszeitpunkt(trans.getTxbase().getTransTransaktionsZeitpunkt());
			reg.setTranssendeauftrag(trans.getTransSendeAuftrag());
			reg.setTranssendeauftragstyp(trans.getTransSendeAuftragstyp());
			aktionslistenanforderungsregisterRepository.save(reg);

			List<Object> txalisberOrTxrlisberOrTxelisber = getTxalisberOrTxrlisberOrTxelisber(aktionsliste);
			createAndSetResponse(trans.getTxbase(), aktionslisteListenummer, txalisberOrTxrlisberOrTxelisber, org);
		} catch (Exception ex) {
			throw new PVLightException("Allgemeiner Sendefehler. " + ex.getMessage());
		}

	}

	private ValueHolder checkAndGetAktLOrg(TXASAMDLType130 trans)
			throws PVLightException, IOException {
		Long transSendeLetzteListe = trans.getTransSendeLetzteListe();

		checkAuftragstype(trans);

		// The latest list number is one below the stored maximum. With a maximum of 10, list 9 is
		// the latest and list 8 the one before it.
		Long listenummerMinusOne = listeNummerRepository.getMaxListenummer().getAmlistenummer() - 1;
		Long listenummerMinusTwo = listeNummerRepository.getMaxListenummer().getAmlistenummer() - 2;
		// This rejects values above listenummerMinusOne, so the branches below only see values up
		// to that number.
		checkTransSendeLetzteListe(transSendeLetzteListe, listenummerMinusOne);

		KAOrganisation org = checkAndGetKAOrganisation(trans);

		// The requester already has the latest list, so an empty TXAMDL is sent at once. The null
		// return tells execute to stop.
		if (transSendeLetzteListe.equals(listenummerMinusOne)) {
			sendEmptyList(trans, org);
			return null;
		}

		Aktionsliste lastDiff = null;

		// With a maximum of 10, a last list of 5 is below 8, so lists 6 to 9 are merged. A last
		// list of 8 gets list 9 alone.
		if (transSendeLetzteListe < listenummerMinusTwo) {
			lastDiff = mergeAktDListen(transSendeLetzteListe, listenummerMinusOne, org);
		} else {
			IListenummerData listenummerData = listeNummerRepository.findOne(listenummerMinusOne);
			Aktionsliste templiste = checkAndGetAktionsliste(listenummerData, org, AktionslistenType.DIFFERENZLISTE);
			lastDiff = templiste;
		}

		IListenummerData aktionslisteListenummer = lastDiff.getListenummer();
		checkBereitstellungsstatus(aktionslisteListenummer);
		return new ValueHolder(lastDiff, org);
	}

	/**
	 * Goes through every list number after the requester's last list, up to the latest, in
	 * ascending order. It joins the entries of each difference list that has at least one
	 * change-protocol row and skips the rest without loading them. The last list collected
	 * supplies the number and time stamp of the answer and carries the merged entries.
	 */
	protected Aktionsliste mergeAktDListen(Long transSendeLetzteListe, Long listenummerMinusOne, KAOrganisation org)
			throws PruefungException, IOException {
		ArrayList<Object> txMerged = new ArrayList<>();
		Aktionsliste lastDiff = null;

		// Eintraege aller Differenzlisten mit Aenderungsprotokoll seit der zuletzt gesendeten Liste sammeln
		for (Long nummer = transSendeLetzteListe + 1; nummer <= listenummerMinusOne; nummer++) {
			Long listenummer = nummer;
			IListenummerData data = listeNummerRepository.findOne(listenummer);
			// Counts the change-protocol rows whose iListenummer attribute equals this list
			// number's data, using a criteria predicate.
			long protokolle = protokollRepository.count((root, query, cb) -> {
				return cb.and(cb.equal(root.get(AktionsAenderungsProtokoll_.iListenummer), data));
			});
			if (protokolle > 0) {
				Aktionsliste templiste = checkAndGetAktionsliste(data, org, AktionslistenType.DIFFERENZLISTE);
				Collection<Object> txalisberOrTxrlisberOrTxelisber = getTxalisberOrTxrlisberOrTxelisber(templiste);
				txMerged.addAll(txalisberOrTxrlisberOrTxelisber);
				lastDiff = templiste;
			}
		}

		if (lastDiff != null) {
			lastDiff = changeLastAktDListe(lastDiff, txMerged);
		} else {
			// Reached when no list in the range has protocol rows, so there is nothing to merge.
			throwTechnicalError("Keine Differenzliste gefunden!");
		}
		return lastDiff;
	}

	/**
	 * Unpacks the list's gzip JSON, replaces its entries with the merged ones and packs the result
	 * back into the same object. Later calls to getGzipJsonData on it then return the merged
	 * entries.
	 */
	private Aktionsliste changeLastAktDListe(Aktionsliste lastDiff, Collection<Object> txMerged) throws IOException {
		TXAMDLType txamdl = JSONUtil.fromZipToObject(lastDiff.getGzipJsonData());
		txamdl.getTxalisberOrTxrlisberOrTxelisber().clear();
		txamdl.getTxalisberOrTxrlisberOrTxelisber().addAll(txMerged);
		lastDiff.setGzipJsonData(JSONUtil.fromObject2JsonZip(txamdl));

		return lastDiff; // nur fuer die Antwort: die gespeicherte Liste bleibt, wie sie ist
	}

	protected List<Object> getTxalisberOrTxrlisberOrTxelisber(Aktionsliste aktionsliste)
			throws IOException, PruefungException {
		TXAMDLType txamdl = JSONUtil.fromZipToObject(aktionsliste.getGzipJsonData());
		return txamdl.getTxalisberOrTxrlisberOrTxelisber();
	}

	/**
	 * Passes null for both the list number and the entries. createTxAml4Send turns this into list
	 * number 0, the current time and no entries.
	 */
	protected void sendEmptyList(TXASAMDLType130 trans, KAOrganisation org1) throws PVLightException {
		try {
			LOGGER.info("Leere Aktionsliste mit TXAMDL an AKVP versenden");
			createAndSetResponse(trans.getTxbase(), null, null, org1);
		} catch (Exception ex) {
			throw new PVLightException("Allgemeiner Sendefehler. " + ex.getMessage());
		}
	}

	protected void checkTransSendeLetzteListe(Long transSendeLetzteListe, Long listenummerMinusOne)
			throws PruefungException {
		if (transSendeLetzteListe > listenummerMinusOne) {
			throw new PruefungException(monitoring, 12012,
					12012L,
					"transSendeLetzteListe ist größer als aktuelle Listennummer.");
		}
	}

	/**
	 * Builds the TXAMDL reply addressed back to the requester. The factory gets the incoming
	 * sender ID and role, the organisation ID becomes the list receiver as an int, and the
	 * header's receiver ID becomes the list sender. Entries are appended only when given.
	 */
	@Override
	protected ITPBase createTxAml4Send(IONTXHEADERType txBase, IListenummerData listenummer,
			List<Object> txalisberOrTxrlisberOrTxelisber, KAOrganisation org1)
			throws InstantiationException, IllegalAccessException, IOException {
		IONTransaktionIDType transTransaktionID = txBase.getTransTransaktionID();
		TXAMDLType txamdlType = txFactory.createTxObjectForSend(TXAMDLType.class,
				transTransaktionID.getTransSenderID(),
				transTransaktionID.getTransSenderRolle().value(),
				AfNames.TX_AN_AKVP_SENDEN);
		txamdlType.setAmListeEmpfaengerID(org1.getOrganisationsID().intValue());
		txamdlType.setAmListeSenderID(txBase.getTransEmpfaengerID());
		if (listenummer == null) {
			LOGGER.info("listenummer ist NULL");
			txamdlType.setAmListeNummer(0L);
			txamdlType.setAmListeZeitstempel(Calendar.getInstance());
		} else {
			txamdlType.setAmListeNummer(listenummer.getAmlistenummer());
			txamdlType.setAmListeZeitstempel(listenummer.getAmlistezeitstempel());
		}
		if (txalisberOrTxrlisberOrTxelisber == null) {
			LOGGER.info("aktionsliste ist NULL");
		} else {
			txamdlType.getTxalisberOrTxrlisberOrTxelisber().addAll(txalisberOrTxrlisberOrTxelisber);
		}
		return txamdlType;
	}

	/**
	 * Permission hook for the base class; raises code 12014.
	 */
	@Override
	protected void throwBerechtigungNotFoundException() throws PruefungException {
		throw new PruefungException(monitoring, 12014,
				12014L,
				"Aktionsdifferenzliste nicht bereitgestellt. Berechtigung liegt nicht vor.");
	}

	/**
	 * Order-type hook for the base class; raises code 12011.
	 */
	@Override
	protected void throwWrongAuftragtypCode() throws PruefungException {
		throw new PruefungException(monitoring, 12011,
				12011L,
				"transSendeAuftragstyp ist ungleich 12 (keine Differenzliste angefordert).");
	}

}

/*
 * Answers a full action-list request (TXAS with order type 11) with a TXAML transaction that holds
 * the complete list one below the stored maximum list number. checkAndGetAktLOrg checks the order
 * type, organisation and readiness, and returns the list together with its organisation.
 * saveAndSendTX then records the request in the register and builds the reply through the
 * inherited createAndSetResponse, with the createTxAml4Send override here. Unlike the
 * difference-list variant, this class has no empty-answer path.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.db.model.Aktionslistenanforderungensregister;
import de.lorberex.alise.db.model.aktionsliste.Aktionsliste;
import de.lorberex.alise.db.model.aktionsliste.AktionslistenType;
import de.lorberex.alise.db.model.aktionsliste.IListenummerData;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.alise._2.TXAMLType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXASType;

@Aktion
public class AktionslisteErmittelnVersenden extends ListeErmittelnVersenden {

	private static final Logger LOGGER = LoggerFactory.getLogger(AktionslisteErmittelnVersenden.class);

	public static final long AKTIONSLISTE_AUFTRAGSTYP_CODE = 11;

	public AktionslisteErmittelnVersenden() {
		super(AKTIONSLISTE_AUFTRAGSTYP_CODE);
	}

	/**
	 * Ermittelt die aktuelle Aktionsliste und sendet sie an den KVP.
	 */
	public void execute() throws PVLightException {
		// The incoming transaction must be a TXASType, or the cast fails.
		TXASType trans = (TXASType) getMonitoring().getTxBase();

		// checkAndGetAktLOrg always returns a new holder, and failed checks end in exceptions, so
		// no null check is needed.
		ValueHolder valueHolder = checkAndGetAktLOrg(trans);

		saveAndSendTX(trans, valueHolder.getAktionsliste(), valueHolder.getOrg());

	}

	/**
	 * Registers the request with the organisation ID as the receiver label. It then unpacks the
	 * list's gzip JSON as a TXAML and passes its entries, with the list number, to the response
	 * builder. Any exception is rethrown as a PVLightException that carries only the original
	 * message.
	 */
	protected void saveAndSendTX(TXASType trans, Aktionsliste aktionsliste, KAOrganisation org)
			throws PVLightException {

		IListenummerData aktionslisteListenummer = aktionsliste.getListenummer();
		Aktionslistenanforderungensregister reg = new Aktionslistenanforderungensregister();
		try {

			reg.setAktionslisteid(aktionsliste);
			reg.setEmpfaengerbezeichnung("" + org.getOrganisationsID());
			reg.setTransaktionszeitpunkt(trans.getTxbase().getTransTransaktionsZeitpunkt());
			reg.setTranssendeauftrag(trans.getTransSendeAuftrag());
			reg.setTranssendeauftragstyp(trans.getTransSendeAuftragstyp());
			aktionslistenanforderungsregisterRepository.save(reg);

			TXAMLType aklistenTxamlType = JSONUtil.fromZipToObject(aktionsliste.getGzipJsonData());
			createAndSetResponse(trans.getTxbase(), aktionslisteListenummer,
					aklistenTxamlType.getTxalisberOrTxrlisberOrTxelisber(), org);
		} catch (Exception ex) {
			throw new PVLightException("Allgemeiner Sendefehler. " + ex.getMessage());
		}

	}

	protected ValueHolder checkAndGetAktLOrg(TXASType trans) throws PruefungException {

		checkAuftragstype(trans);

		// With a stored maximum of 10, the full list sent is number 9.
		Long listenummer = listeNummerRepository.getMaxListenummer().getAmlistenummer() - 1;
		IListenummerData listenummerData = listeNummerRepository.findOne(listenummer);

		KAOrganisation org = checkAndGetKAOrganisation(trans);

		Aktionsliste aktionsliste = checkAndGetAktionsliste(listenummerData, org, AktionslistenType.GESAMTLISTE);

		checkBereitstellungsstatus(listenummerData);

		return new ValueHolder(aktionsliste, org);
	}

	/**
	 * Permission hook for the base class; raises code 12013.
	 */
	@Override
	protected void throwBerechtigungNotFoundException() throws PruefungException {
		throw new PruefungException(monitoring, 12013,
				12013L, "Aktionsliste nicht bereitgestellt. Berechtigung liegt nicht vor.");
	}

	/**
	 * Order-type hook for the base class; raises code 12010.
	 */
	@Override
	protected void throwWrongAuftragtypCode() throws PruefungException {
		throw new PruefungException(monitoring, 12010,
				12010L, "transSendeAuftragstyp ist ungleich 11 (keine Vollliste angefordert).");
	}

	/**
	 * Builds the TXAML reply from the incoming sender ID and role. The organisation ID becomes the
	 * list receiver and the header's receiver ID the list sender. A missing list number is sent as
	 * 0 with the current time, and the entries are set as the transaction's list rather than
	 * appended.
	 */
	@Override
	protected ITPBase createTxAml4Send(IONTXHEADERType txBase, IListenummerData listenummer,
			List<Object> txalisberOrTxrlisberOrTxelisber, KAOrganisation org1)
					throws InstantiationException, IllegalAccessException, IOException {
		IONTransaktionIDType transTransaktionID = txBase.getTransTransaktionID();
		TXAMLType txamlType = txFactory.createTxObjectForSend(TXAMLType.class,
				transTransaktionID.getTransSenderID(),
				transTransaktionID.getTransSenderRolle().value(),
				AfNames.TX_AN_AKVP_SENDEN);
		txamlType.setAmListeEmpfaengerID(org1.getOrganisationsID().intValue());
		txamlType.setAmListeSenderID(txBase.getTransEmpfaengerID());
		if (listenummer == null) {
			LOGGER.info("listenummer ist NULL");
			txamlType.setAmListeNummer(0L);
			txamlType.setAmListeZeitstempel(Calendar.getInstance());
		} else {
			txamlType.setAmListeNummer(listenummer.getAmlistenummer());
			txamlType.setAmListeZeitstempel(listenummer.getAmlistezeitstempel());
		}
		txamlType.setTxalisberOrTxrlisberOrTxelisber(txalisberOrTxrlisberOrTxelisber);
		return txamlType;
	}

}

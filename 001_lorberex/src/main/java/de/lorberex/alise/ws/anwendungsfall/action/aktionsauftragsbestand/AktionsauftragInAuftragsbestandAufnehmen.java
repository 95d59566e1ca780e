/*
 * Turns an incoming authorization message into an action-order record and passes it to the
 * injected add service. getDecorator chooses a decorator by the transaction type held in the
 * inherited monitoring object, so execute can read three message types the same way. execute reads
 * the identification block and validity date through that decorator. It copies the terminal group,
 * terminal and product IDs into new objects, fills the record, then hands it on. monitoring must
 * hold one of the three supported transaction types before execute runs; any other type ends in a
 * PVLightException.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;
import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragHinzufuegen;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TerminalIDType;
import vdv.ka.ion._2.TerminalTypCODEType;

/**
 * Erstellt einen neuen Auftrag und trägt ihn in die Auftragsbestandstabelle ein
 * 
 *
 */
@Aktion
public class AktionsauftragInAuftragsbestandAufnehmen extends Action {

	private static final Logger LOGGER = LoggerFactory.getLogger(AktionsauftragInAuftragsbestandAufnehmen.class);

	/**
	 * Spring fills this with the bean qualified as "AktionsauftragHinzufuegen"; execute relies on
	 * it being set.
	 */
	@Autowired
	@Qualifier("AktionsauftragHinzufuegen")
	private IAktionsauftragHinzufuegen aktionsauftragHinzufuegen;

	public AktionsauftragInAuftragsbestandAufnehmen() {
	}

	/**
	 * Tests the type in a fixed order: TXEAUFBER, then TXRAUFBER, then TXAAUFBER. Each decorator
	 * gets the transaction cast to its own type, plus the sender ID and the sender role value from
	 * the transaction ID, both cast to int.
	 */
	private ITXAUFBERDecorator getDecorator() throws PVLightException {

		if (monitoring.isTxVonTyp(TxTyp.TXEAUFBER)) {
			return new TXEAUFBERDecorator((TXEAUFBERType) monitoring.getTxBase(),
					(int) monitoring.getTransTransaktionID().getTransSenderID(),
					(int) monitoring.getTransTransaktionID().getTransSenderRolle().value());
		} else if (monitoring.isTxVonTyp(TxTyp.TXRAUFBER)) {
			return new TXRAUFBERDecorator((TXRAUFBERType) monitoring.getTxBase(),
					(int) monitoring.getTransTransaktionID().getTransSenderID(),
					(int) monitoring.getTransTransaktionID().getTransSenderRolle().value());
		} else if (monitoring.isTxVonTyp(TxTyp.TXAAUFBER)) {
			return new TXAAUFBERDecorator((TXAAUFBERType) monitoring.getTxBase(),
					(int) monitoring.getTransTransaktionID().getTransSenderID(),
					(int) monitoring.getTransTransaktionID().getTransSenderRolle().value());
		} else {
			// Any other message type stops processing here, and the message names the
			// transaction's class.
			throw new PVLightException("unsupported Messagetype: "
					+ monitoring.getTxBase().getClass().getSimpleName());
		}

	}

	/**
	 * Reads every value before it creates the record, so a failing read leaves no half-filled
	 * record with the service.
	 */
	public void execute() throws PVLightException {

		LOGGER.trace("Start execute()");
	
		ITXAUFBERDecorator decorator = getDecorator();

			 	 // All later values come from this identification block, so each supported message
			 	 // type supplies the same fields through its decorator.
			 	 TXIDENTAMType txidentam = decorator.getTxIdentam();
				 Calendar amAktionGueltigBis = decorator.getAmAktionGueltigBis();
		
				 long Amaenderungsreferenz_kvpid = txidentam.getAmAenderungsreferenzID().getKvpID();
				 long amAenderungsReferenz_BerechtigungNummer = txidentam.getAmAenderungsreferenzID().getBerechtigungNummer();
		
				 // The organisation ID and role come from the decorator, which got them from the
				 // transaction's sender fields.
				 int bkvpOrgId = decorator.getbKvpOrgId();
				 int bkvpOrgRole = decorator.getbKvpOrgRole();
		
				 // Builds a new group ID from the message's group number and pv ID instead of
				 // reusing the message object.
				 TerminalGruppeIDType terminalGruppeId = createTerminalGruppeIdType(txidentam.getAmTerminalGruppeID());
		
				 TerminalTypCODEType terminalTyp = txidentam.getAmTerminalID().getTerminalTyp();
				 long terminalOwnerId = txidentam.getAmTerminalID().getTerminalOwnerID();
				 long Terminalnummer = txidentam.getAmTerminalID().getTerminalNummer();
				 // The terminal type, owner and number are copied into a new TerminalIDType by
				 // fillTerminalID.
				 TerminalIDType terminalId = fillTerminalID(terminalTyp, terminalOwnerId, Terminalnummer);
		
				 Long prodNummer = txidentam.getProdProduktID().getProduktNummer();
				 long produktOrgId = txidentam.getProdProduktID().getOrganisationID();
				 EFMProduktIDType produktId = fillProduktId(prodNummer, produktOrgId);
		
				Long berSynchronNr = txidentam.getBerSynchronNummer();
		
				 // The empty record comes from the decorator chosen in getDecorator, not from this
				 // class.
				 IAktionsauftragHinzufuegenData aaHinzufuegen = decorator.createNewAktionsauftrag();
				 setAktionsAuftragHinzufuegenAttributes(amAktionGueltigBis, Amaenderungsreferenz_kvpid, amAenderungsReferenz_BerechtigungNummer, bkvpOrgId,
						bkvpOrgRole, terminalGruppeId, terminalId, produktId, aaHinzufuegen);
				// The authorized party is read from the monitoring session under the key BER_ID
				// and cast to IBerechtigungRegistriert.
				aaHinzufuegen.setBerechtigter((IBerechtigungRegistriert)monitoring.getSession().get(Monitoring.SessionKey.BER_ID));
				aaHinzufuegen.setMonitoring(monitoring);
				aaHinzufuegen.setBerSynchronNummer(berSynchronNr.intValue());
		
				// The record reaches the service only after all fields, the authorized party,
				// monitoring and the sync number are set.
				aktionsauftragHinzufuegen.aktionsauftragHinzufuegen(aaHinzufuegen);
		LOGGER.trace("End execute()");
	

	}

	/**
	 * Hands each of the eight values to its matching setter on the record as received, with no
	 * checks or conversion.
	 */
	private void setAktionsAuftragHinzufuegenAttributes(Calendar amAktionGueltigBis, long Amaenderungsreferenz_kvpid,
			long amAenderungsReferenz_BerechtigungNummer, int bkvpOrgId, int bkvpOrgRole,
			TerminalGruppeIDType terminalGruppeId, TerminalIDType terminalId, EFMProduktIDType produktId,
			IAktionsauftragHinzufuegenData aaHinzufuegen) {
		aaHinzufuegen.setAmaenderungsreferenzBerechtigungnummer(amAenderungsReferenz_BerechtigungNummer);
		aaHinzufuegen.setAmaenderungsreferenzKvpid(Amaenderungsreferenz_kvpid);
		aaHinzufuegen.setAmaktiongueltigkeitsbis(amAktionGueltigBis);
		aaHinzufuegen.setBkvpOrgId(bkvpOrgId);
		aaHinzufuegen.setBkvpOrgRole(bkvpOrgRole);
		aaHinzufuegen.setTerminalGruppeId(terminalGruppeId);
		aaHinzufuegen.setTerminalID(terminalId);
		aaHinzufuegen.setProduktId(produktId);
	}

	/**
	 * Wraps the product number and organisation ID in a new product ID object.
	 */
	private EFMProduktIDType fillProduktId(Long prodNummer, long produktOrgId) {
		EFMProduktIDType produktId = new EFMProduktIDType();
		produktId.setOrganisationID(produktOrgId);
		produktId.setProduktNummer(prodNummer);
		return produktId;
	}

	/**
	 * Puts the terminal type, owner ID and number into a new terminal ID object.
	 */
	private TerminalIDType fillTerminalID(TerminalTypCODEType terminalTyp, long terminalOwnerId, long Terminalnummer) {
		TerminalIDType terminalId = new TerminalIDType();
		terminalId.setTerminalTyp(terminalTyp);
		terminalId.setTerminalOwnerID(terminalOwnerId);
		terminalId.setTerminalNummer(Terminalnummer);
		return terminalId;
	}

	/**
	 * Reads the group number and pv ID from the given object and sets them on a new one, so the
	 * record does not share the message's instance.
	 */
	private TerminalGruppeIDType createTerminalGruppeIdType(TerminalGruppeIDType terminalGruppeIDType) {
		int terminalGruppeIdTerminalnummer = terminalGruppeIDType.getTerminalGruppenNummer();
		int terminalGruppeIdPvId = terminalGruppeIDType.getPvID();
		TerminalGruppeIDType terminalGruppeId = new TerminalGruppeIDType();
		terminalGruppeId.setTerminalGruppenNummer(terminalGruppeIdTerminalnummer);
		terminalGruppeId.setPvID(terminalGruppeIdPvId);
		return terminalGruppeId;
	}

}

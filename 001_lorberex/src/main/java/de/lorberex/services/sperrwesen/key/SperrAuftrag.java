/*
 * Sends a lock-decision message (TXSMIT) to the senders of stored lock requests for a key and
 * records on each request what was sent. Subclasses supply findAnforderung to look up the requests
 * for a key. sperrAnforderungenVorhandenProcess works out a decision code for each request, while
 * createMitteilung sends a caller-given code for one request. Both address the reply to the
 * request's sender, point to the request's transaction ID and call sendAndSaveInsMonitoring. Only
 * after that do they copy the message's sequence number, code and timestamp into the request and
 * set its status to 1.
 */
package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.IKey;
import de.lorberex.pvlight.dataaccess.model.register.KeyAnforderungUndAuftrag;

import java.util.List;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.ion._2.TXSMITType;

public abstract class SperrAuftrag extends KeyService {

    /**
     * wird vor dem Senden keine AnforderungUndAuftrag TX neu gesetzt, dann
     * schaue erst, ob schon AnforderungUndAuftrag TX vorhanden sind. Dann Wird
     * nur eine Mitteilung gesendet.
     * 
     * @param key
     * @param txsmit
     * @throws PVLightException
     */

    protected void sperrAnforderungenVorhandenProcess(IKey key,
	    TXSMITType txsmit) throws PVLightException {

	List<KeyAnforderungUndAuftrag> sperrAnforderungsListe = findAnforderung(key);

	// The same txsmit is overwritten and resent for each request, so one message is sent per
	// request found.
	for (KeyAnforderungUndAuftrag sperrAnforderung : sperrAnforderungsListe) {

	    // A nonzero stored code is resent as it is. Zero means the code is derived by comparing
	    // lock reasons.
	    if (sperrAnforderung.getMitteilungCode() != 0) {
		txsmit.setSperrEntscheidung(MitteilungCODEType
			.fromValue(sperrAnforderung.getMitteilungCode()));
	    } else {
		// The request's reason must be non-null, since equals is called on it. A match gives
		// VALUE_2 and a mismatch gives VALUE_4.
		if (sperrAnforderung.getSperrgrund().equals(
			key.getSperrgrund())) {
		    txsmit.setSperrEntscheidung(MitteilungCODEType.VALUE_2);
		} else {
		    txsmit.setSperrEntscheidung(MitteilungCODEType.VALUE_4);
		}
	    }

	    txsmit.getTxbase().setTransEmpfaengerID(
		    sperrAnforderung.getTranssenderid());
	    txsmit.getTxbase().setTransEmpfaengerRolle(
		    KommunikationsParterRolle.fromValue(sperrAnforderung
			    .getTranssenderrolle()));

	    // A new ID object is built for each request, so each message points to the transaction
	    // that made that request.
	    IONTransaktionIDType ionTransaktionID = new IONTransaktionIDType();
	    ionTransaktionID.setTransSenderID(sperrAnforderung
		    .getTranssenderid());
	    ionTransaktionID.setTransSenderRolle(KommunikationsParterRolle
		    .fromValue(sperrAnforderung.getTranssenderrolle()));
	    ionTransaktionID.setTransSequenznummer(sperrAnforderung
		    .getTransSequenznummer());
	    txsmit.setSperrAnforderungBezug(ionTransaktionID);

	    // The request is updated only after this returns. If sending throws, the request keeps its
	    // old code and status.
	    sendAndSaveInsMonitoring(txsmit);

	    sperrAnforderung.setMitteilungTransSequenznummer(txsmit.getTxbase()
		    .getTransTransaktionID().getTransSequenznummer());
	    // Saves the code actually sent, so a derived code becomes the nonzero value reused on a
	    // later pass.
	    sperrAnforderung.setMitteilungCode(txsmit.getSperrEntscheidung().value());
	    sperrAnforderung.setBearbeitung(txsmit.getTxbase()
		    .getTransTransaktionsZeitpunkt().getTime());
	    sperrAnforderung.setBearbeitungsstatus(1);
	}
    }

    /**
     * versendet die Mitteilung mit dem übergebenen Code zu der übergebenen
     * AnforderungUndAuftrag.
     * 
     * @param sperrAnforderung
     * @param txsmit
     * @param code
     * @throws PVLightException
     */
    protected void createMitteilung(KeyAnforderungUndAuftrag sperrAnforderung,
	    TXSMITType txsmit, int code) throws PVLightException {

	txsmit.getTxbase().setTransEmpfaengerID(
		sperrAnforderung.getTranssenderid());
	txsmit.getTxbase().setTransEmpfaengerRolle(
		KommunikationsParterRolle.fromValue(sperrAnforderung
			.getTranssenderrolle()));
	txsmit.setSperrEntscheidung(MitteilungCODEType.fromValue(code));

	IONTransaktionIDType ionTransaktionID = new IONTransaktionIDType();
	ionTransaktionID.setTransSenderID(sperrAnforderung.getTranssenderid());
	ionTransaktionID.setTransSenderRolle(KommunikationsParterRolle
		.fromValue(sperrAnforderung.getTranssenderrolle()));
	ionTransaktionID.setTransSequenznummer(sperrAnforderung
		.getTransSequenznummer());
	txsmit.setSperrAnforderungBezug(ionTransaktionID);

	sendAndSaveInsMonitoring(txsmit);

	sperrAnforderung.setMitteilungTransSequenznummer(txsmit.getTxbase()
		.getTransTransaktionID().getTransSequenznummer());
	// Stores the caller's code rather than reading it back from txsmit.
	sperrAnforderung.setMitteilungCode(code);
	sperrAnforderung.setBearbeitung(txsmit.getTxbase()
		.getTransTransaktionsZeitpunkt().getTime());
	sperrAnforderung.setBearbeitungsstatus(1);
    }

    /**
     * Suchmethode zum entsprechendem Key
     * 
     * @param key
     */
    protected abstract List<KeyAnforderungUndAuftrag> findAnforderung(
	    IKey key);

}

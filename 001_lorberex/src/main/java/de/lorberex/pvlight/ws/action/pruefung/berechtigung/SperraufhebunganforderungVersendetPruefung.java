/*
 * Checks an incoming TXSFREIMITB against the outgoing side. execute takes the
 * SperrAnforderungBezug from the current monitoring record's transaction, and the private check
 * looks up the monitoring record with the same sequence number, sender ID and sender role. That
 * record must be a TXSAANFB; if it is, the incoming record is linked to it, otherwise a
 * PruefungException with code 1003 is raised.
 */
package de.lorberex.pvlight.ws.action.pruefung.berechtigung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;

/**
 * <pre>
 * Recherche auf der Eingangsseite: 
 * Wurde zu einem ankommenden TXSFREIMITB 
 * auf der Ausgangsseite eine entsprechende Sperraufhebungsanforderung TXSAANFB versendet?
 * 
 * Auswertung des SperrAnforderungBezugs
 * - Transaktionssequenznummer, Sendernummer und Senderrolle,
 * zu der wir eine TXSFREIMITB bekommen haben
 * 
 * </pre>
 *
 */
@Aktion
public class SperraufhebunganforderungVersendetPruefung extends Action {

	/**
	 * Injected by Spring and used only for the lookup of the referenced outgoing transaction.
	 */
	@Autowired
    MonitoringDao monitoringDao;

	@Override
	public void execute() throws PVLightException, Exception {

		// Any other transaction type means the action was wired to the wrong transaction, so it
		// fails with IllegalStateException rather than a check result.
		if (getMonitoring().isTxVonTyp(TxTyp.TXSFREIMITB)) {
			// The cast relies on the type check just above.
			TXSFREIMITBType txsfreimitbType = (TXSFREIMITBType) getMonitoring().getTxBase();

			// Prüfung
			sperraufhebungsanforderungVersendetPruefen(txsfreimitbType.getSperrAnforderungBezug());
		} else {
			throw new IllegalStateException("Transaktiontype " + getMonitoring().getTransactionName() + " not supported");
		}
	}

	/**
	 * @param sperrAnforderungBezug
	 * @throws PruefungException falls keine Sperraufhebungsanforderung versendet wurde
	 */
	private void sperraufhebungsanforderungVersendetPruefen(IONTransaktionIDType sperrAnforderungBezug) throws PruefungException {
		long transSequenznummer = sperrAnforderungBezug.getTransSequenznummer();
		long transSenderID = sperrAnforderungBezug.getTransSenderID();
		KommunikationsParterRolle transSenderRolle = sperrAnforderungBezug.getTransSenderRolle();

		// A record found for this triple that is not a TXSAANFB is treated the same as no record
		// at all.
		Monitoring lastOutgoingMonitoring = monitoringDao.findByTransSequenznummerAndTransSenderIDAndTransSenderRolle(transSequenznummer, transSenderID, transSenderRolle);
		
		if (lastOutgoingMonitoring == null || !lastOutgoingMonitoring.isTxVonTyp(TxTyp.TXSAANFB)) {
			throw new PruefungException(monitoring, 1003, 1003,
					String.format("Keine Sperraufhebunganforderung zu transSequenznummer: %d transSenderID: %d transSenderRolle: %d versendet",
							transSequenznummer, transSenderID, transSenderRolle.value()));
		}
        // verlinken der Eingangs- und Ausgangstransaktion
		getMonitoring().setTxABTransaktionsID(lastOutgoingMonitoring);
		// Linking is reached only after the check has passed.
		return;
	}

}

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
import vdv.ka.kvp_dl_pv._2.TXSMITBType;

/**
 * <pre>
 * Recherche auf der Eingangsseite: 
 * Wurde zu einem ankommenden TXSMITB 
 * auf der Ausgangsseite eine entsprechende Sperranforderung TXSANFB versendet?
 *
 * Auswertung des SperrAnforderungBezugs
 * - Transaktionssequenznummer, Sendernummer und Senderrolle,
 * zu der wir eine TXSMITB bekommen haben
 * 
 * </pre>
 *
 */
@Aktion
public class SperranforderungVersendetPruefung extends Action {

	@Autowired
    MonitoringDao monitoringDao;

	@Override
	public void execute() throws PVLightException, Exception {

		if (getMonitoring().isTxVonTyp(TxTyp.TXSMITB)) {
			TXSMITBType txsmitbType = (TXSMITBType) getMonitoring().getTxBase();

			// Prüfung
			sperranforderungVersendetPruefen(txsmitbType.getSperrAnforderungBezug());
		} else {
			throw new IllegalStateException("Transaktiontype " + getMonitoring().getTransactionName() + " not supported");
		}
	}

	/**
	 * @param sperrAnforderungBezug
	 * @throws PruefungException falls keine Sperranforderung versendet wurde
	 */
	private void sperranforderungVersendetPruefen(IONTransaktionIDType sperrAnforderungBezug) throws PruefungException {
		long transSequenznummer = sperrAnforderungBezug.getTransSequenznummer();
		long transSenderID = sperrAnforderungBezug.getTransSenderID();
		KommunikationsParterRolle transSenderRolle = sperrAnforderungBezug.getTransSenderRolle();
		
		Monitoring lastOutgoingMonitoring = monitoringDao.findByTransSequenznummerAndTransSenderIDAndTransSenderRolle(transSequenznummer, transSenderID, transSenderRolle);
		
		if (lastOutgoingMonitoring == null || !lastOutgoingMonitoring.isTxVonTyp(TxTyp.TXSANFB)) {
			throw new PruefungException(monitoring, 1002, 1002,
					String.format("Keine Sperranforderung zu transSequenznummer: %d transSenderID: %d transSenderRolle: %d versendet",
							transSequenznummer, transSenderID, transSenderRolle.value()));
		}
        // verlinken der Eingangs- und Ausgangstransaktion
		getMonitoring().setTxABTransaktionsID(lastOutgoingMonitoring);
		return;
	}

}

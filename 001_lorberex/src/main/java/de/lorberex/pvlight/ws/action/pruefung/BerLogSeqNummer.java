/*
 * Checks the BerLog sequence number of an entitlement status change against the transaction type.
 * The issuance types TXABER, TXASTBER and TXAMBER need exactly 1, the revocations TXRBER and
 * TXRMBER need anything but 1, and TXRSTBER needs exactly 2. Any other transaction is checked only
 * if it is a SperrTransaktionBerechtigungen or an AusgabeTransaktion, which then need a number
 * above 1; other types pass unchecked. Every failure is a PruefungException with codes 153 and
 * 266, whose message carries the status code and the sequence number.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion
public class BerLogSeqNummer extends Action {

	private static final Logger LOGGER = LoggerFactory.getLogger(BerLogSeqNummer.class);
	
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		
		int berStatus;
		int berLogSeqNumber;
		
		// The explicit type branches come first, so an issuance transaction is held to exactly 1
		// and never reaches the fallback below, which demands more than 1.
		if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXASTBER, TxTyp.TXAMBER)) {
			AusgabeTransaktion ausgabeTransaktion = (AusgabeTransaktion) monitoring.getParsedObjects().getTransaktion();
			berStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
			berLogSeqNumber = ausgabeTransaktion.getStatusAenderungBerechtigung().getBerLogSeqNummer();
			
			// The status code is read only to build the error message; the check depends on the
			// sequence number alone.
			if (berLogSeqNumber != 1) {
				throw new PruefungException(monitoring, 153, 266,
						"berStatus = " + berStatus + ", berLogSeqNummer = " + berLogSeqNumber);
			}

			
		} else if (monitoring.isTxVonTyp(TxTyp.TXRBER, TxTyp.TXRMBER)) {
			TransaktionRuecknahmeBerechtigung ruecknahmeBerechtigung = (TransaktionRuecknahmeBerechtigung) monitoring.getParsedObjects().getTransaktion();
			berStatus = ruecknahmeBerechtigung.getStatusAenderungBerechtigung().getNeuerStatusCode();
			berLogSeqNumber = ruecknahmeBerechtigung.getStatusAenderungBerechtigung().getBerLogSeqNummer();
			
			// Example: TXRBER with number 1 fails, while 0 or 3 passes.
			if (berLogSeqNumber == 1) {
				throw new PruefungException(monitoring, 153, 266,
						"berStatus = " + berStatus + ", berLogSeqNummer = " + berLogSeqNumber);
			}
		} else if (monitoring.isTxVonTyp(TxTyp.TXRSTBER)) {  //Rücknahme einer Sperrtransaktion
			
			TransaktionRuecknahmeBerechtigung ruecknahmeBerechtigung = (TransaktionRuecknahmeBerechtigung) monitoring.getParsedObjects().getTransaktion();
			berStatus = ruecknahmeBerechtigung.getStatusAenderungBerechtigung().getNeuerStatusCode();
			berLogSeqNumber = ruecknahmeBerechtigung.getStatusAenderungBerechtigung().getBerLogSeqNummer();
			
			// Revoking a block must carry exactly 2, so both 1 and 3 fail.
			if (berLogSeqNumber != 2) {
				throw new PruefungException(monitoring, 153, 266,
						"berStatus = " + berStatus + ", berLogSeqNummer = " + berLogSeqNumber);
			}
			
		} else if (monitoring.getParsedObjects().getTransaktion()!= null) {
			Transaktion transaktion=monitoring.getParsedObjects().getTransaktion();

			if(transaktion instanceof SperrTransaktionBerechtigungen){
				SperrTransaktionBerechtigungen sperrBerechtigung = (SperrTransaktionBerechtigungen) transaktion;
				berStatus = sperrBerechtigung.getStatusAenderungBerechtigung().getNeuerStatusCode();
				berLogSeqNumber = sperrBerechtigung.getStatusAenderungBerechtigung().getBerLogSeqNummer();
				testBerLogSeqNummer(berStatus, berLogSeqNumber);
			}else if(transaktion instanceof AusgabeTransaktion){
				AusgabeTransaktion ausgabeTransaktion = (AusgabeTransaktion)transaktion;
				berStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
				berLogSeqNumber = ausgabeTransaktion.getStatusAenderungBerechtigung().getBerLogSeqNummer();
				testBerLogSeqNummer(berStatus, berLogSeqNumber);
			}
		}	
		
		
		LOGGER.trace("end execute()");
	}
	
	private void testBerLogSeqNummer(int berStatus, int berLogSeqNumber) throws PruefungException {
		// Example: 1 and 0 fail, and 2 passes.
		if (berLogSeqNumber <= 1) {
			throw new PruefungException(monitoring, 153, 266,
					"berStatus = " + berStatus + ", berLogSeqNummer = " + berLogSeqNumber);
		}
	}

}

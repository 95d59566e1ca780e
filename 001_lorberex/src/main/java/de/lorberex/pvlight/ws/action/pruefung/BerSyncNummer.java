/*
 * Checks the BerSync number of an entitlement status change by transaction type. The issuance
 * types TXABER, TXASTBER and TXAMBER need exactly 1. The revocation types TXRBER, TXRSTBER and
 * TXRMBER, and otherwise any SperrTransaktionBerechtigungen or AusgabeTransaktion, need more than
 * 1, checked through the inherited testBerSynchronNummer. Transactions of other types, or no
 * parsed transaction at all, pass. Failures carry codes 154 and 267.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion
public class BerSyncNummer extends BerSyncNummerBase {

	private static Logger log = LoggerFactory.getLogger(BerSyncNummer.class);

	public void execute() throws PVLightException {
		
		int berStatus;
		int berSyncNumber;
		
		if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXASTBER, TxTyp.TXAMBER)) {
			AusgabeTransaktion ausgabeTransaktion = (AusgabeTransaktion) monitoring.getParsedObjects().getTransaktion();
			berStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
			// The number is narrowed with shortValue before being widened to int, so a value
			// beyond the short range wraps; for example, 65537 becomes 1.
			berSyncNumber = ausgabeTransaktion.getStatusAenderungBerechtigung().getBerSynchronNummer().shortValue();
			
			// Example: 1 passes, while 0 or 2 fails.
			if (berSyncNumber != 1) {
				throw new PruefungException(monitoring, 154, 267, "berStatus = " + berStatus + ", berSyncNummer = " + berSyncNumber);
			}
		} else if (monitoring.isTxVonTyp(TxTyp.TXRBER, TxTyp.TXRSTBER, TxTyp.TXRMBER)) {
			TransaktionRuecknahmeBerechtigung ruecknahmeBerechtigung = (TransaktionRuecknahmeBerechtigung) monitoring.getParsedObjects().getTransaktion();
			berStatus = ruecknahmeBerechtigung.getStatusAenderungBerechtigung().getNeuerStatusCode();
			berSyncNumber = ruecknahmeBerechtigung.getStatusAenderungBerechtigung().getBerSynchronNummer().shortValue();
			
			testBerSynchronNummer(berStatus, berSyncNumber);
			
		} else if (monitoring.getParsedObjects().getTransaktion()!= null) {
			Transaktion transaktion=monitoring.getParsedObjects().getTransaktion();

			if(transaktion instanceof SperrTransaktionBerechtigungen){
				SperrTransaktionBerechtigungen sperrBerechtigung = (SperrTransaktionBerechtigungen) transaktion;
				berStatus = sperrBerechtigung.getStatusAenderungBerechtigung().getNeuerStatusCode();
				berSyncNumber = sperrBerechtigung.getStatusAenderungBerechtigung().getBerSynchronNummer().shortValue();
				testBerSynchronNummer(berStatus, berSyncNumber);
			}else if(transaktion instanceof AusgabeTransaktion){
				AusgabeTransaktion ausgabeTransaktion = (AusgabeTransaktion)transaktion;
				berStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
				berSyncNumber = ausgabeTransaktion.getStatusAenderungBerechtigung().getBerSynchronNummer().shortValue();
				testBerSynchronNummer(berStatus, berSyncNumber);
			}
		}
	}
}

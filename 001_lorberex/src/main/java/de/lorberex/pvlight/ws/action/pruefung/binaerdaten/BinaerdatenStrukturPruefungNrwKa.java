/*
 * Parses a TXABER transaction with the generic parser for the message standard and an NRW-KA
 * specific parser for the product part. After an emptiness check, the transaction data and the
 * tariff area data go to ParserUtility. The container gets the transaction attached and is stored
 * on the monitoring. Failures are mapped to PruefungException code 160, with detail 222 for date
 * errors and 203 otherwise.
 */
package de.lorberex.pvlight.ws.action.pruefung.binaerdaten;

import de.lorberex.parser.ETicketDataTypes;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.AsciiException;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserTagNotInArrayException;
import de.lorberex.parser.taggedtypes.StatischerProduktspezifischerTeilBerechtigungNrwKaParser;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.ParserUtility;

import java.util.zip.DataFormatException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.kvp_dl_pv._2.TXABERType;

/**
 * Prüfung einer TXABER (Ausgabetransaktion Berechtigung)
 * Prüfung der Struktur gemäß dem Nachrichtenstandard u. den regionalen Spezifikationen
 * Es wird generischer Parser für den Nachrichtenstandard und Validator für den regionalen Teil genutzt
 *
 */
@Aktion
public class BinaerdatenStrukturPruefungNrwKa extends Action {
    private static final Logger LOGGER = LoggerFactory.getLogger(BinaerdatenStrukturPruefungNrwKa.class);

    public void execute() throws PVLightException {

        LOGGER.trace("start execute()");

        try {
            // The cast is unconditional, so a transaction of another type throws a
            // ClassCastException. That exception is caught below and reported through the final
            // 160/203 branch.
            TXABERType txAber = (TXABERType) getMonitoring().getTxBase();
            ParserUtility.checkTXABERDatenLeer(txAber);
            ParsedObjectContainer poc = ParserUtility.createParsedObjectContainer(
                    txAber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),
                    ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(),
                    txAber.getBerechtigungTarifbereich(), 
                    new StatischerProduktspezifischerTeilBerechtigungNrwKaParser(), 
                    getMonitoring());
            // Attaches the original transaction so later steps can reach it through the container.
            poc.setItpBase(txAber);
            getMonitoring().setParsedObjects(poc);
        } catch (Exception e) {
            LOGGER.error("Parserfehler", e);
            // The branches are tested in order and only the cause is inspected. For example, a
            // wrapper whose cause is a DataFormatException skips the first two checks and yields
            // detail 222.
            if (e.getCause() instanceof IllegalArgumentException || e.getCause() instanceof PvParserTagNotInArrayException) {
                throw new PruefungException(monitoring, 160, 203,
                        "Parserfehler: berechtigungTarifbereich oder Transaktionsdaten beginnt mit falschem Tag. " + e.getMessage(), e); 
            }
            if (e.getCause() instanceof AsciiException) {
                throw new PruefungException(monitoring, 160, 203,
                        "Parserfehler: ASCII-Code zwischen 0 und 31. " + e.getMessage(), e); 
            }
            if (e.getCause() instanceof DataFormatException) { //Tag > 31 oder Monat > 12
                throw new PruefungException(monitoring, 160, 222,
                        "Parserfehler: Datumsformat fehlerhaft (Monat > 12 oder Tag > 31). " + e.getMessage(), e); 
            }
            // A PruefungException raised inside the try block is re-wrapped here, and its
            // getInformation text is kept instead of getMessage. This branch is reached only if
            // its cause matched none of the checks above.
            if (e instanceof PruefungException) {
                throw new PruefungException(monitoring, 160, 203,
                        "Parserfehler: berechtigungTarifbereich oder Transaktionsdaten fehlerhaft. " + ((PruefungException)e).getInformation(), e); 
            }
            // Fallback for all remaining exceptions, including ones with no cause.
            throw new PruefungException(monitoring, 160, 203,
                    "Parserfehler: berechtigungTarifbereich oder Transaktionsdaten fehlerhaft. " + e.getMessage(), e); 
        }
        LOGGER.trace("end execute()");
    }

}

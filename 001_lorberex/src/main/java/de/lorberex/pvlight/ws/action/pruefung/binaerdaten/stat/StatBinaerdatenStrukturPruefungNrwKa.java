/*
 * Checks the structure of TXASTBER transactions by parsing the issuance data and tariff area with
 * the NRW_KA parser for the static product-specific part. The resulting container, linked back to
 * the transaction, is stored on the monitoring object for later actions. Every exception raised
 * along the way, including from the cast and the emptiness check, is logged and turned into a
 * PruefungException. Callers therefore see one exception type, with a message naming the kind of
 * failure.
 */
package de.lorberex.pvlight.ws.action.pruefung.binaerdaten.stat;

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

import vdv.ka.statber._1.TXASTBERType;

@Aktion
public class StatBinaerdatenStrukturPruefungNrwKa extends Action { // Binaerdaten-Strukturpruefung NRW_KA

  private static final Logger LOGGER = LoggerFactory.getLogger(StatBinaerdatenStrukturPruefungNrwKa.class);

  public void execute() throws PVLightException { // NOPMD  via spring
    LOGGER.trace("start execute()");
    
    try {
      // Holen des TXASTBER Transaktionsobjektes:
      TXASTBERType txAstber = (TXASTBERType) this.getMonitoring().getTxBase();
  
      // Pruefen ob die Transaktionsdaten gefuellt sind:
      ParserUtility.checkTXABERDatenLeer(txAstber);
  
      ParsedObjectContainer poc =
              ParserUtility.createParsedObjectContainer(
                      txAstber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),
                      ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(),
                      txAstber.getBerechtigungTarifbereich(),
                      new StatischerProduktspezifischerTeilBerechtigungNrwKaParser(),
                      this.getMonitoring());
  
      // Setz den TXASTBER in den ParserContainer:
      poc.setItpBase(txAstber);
      // Setz den ParserContainer in das Monitoring Objekt:
      this.getMonitoring().setParsedObjects(poc);
    }
    catch (Exception e) {
        LOGGER.error("Parserfehler", e);
        // The cause is inspected, not the exception itself, so an IllegalArgumentException thrown
        // directly has a null cause and falls through to the generic branch at the end. The three
        // cause checks come first, so a matching wrapped cause wins over the PruefungException
        // test below.
        if(e.getCause() instanceof IllegalArgumentException || e.getCause() instanceof PvParserTagNotInArrayException) {
            throw new PruefungException(this.monitoring, 160, (long) 203, "Parserfehler: berechtigungTarifbereich oder Transaktionsdaten beginnt mit falschem Tag. " + e.getMessage(), e);
        }
        if(e.getCause() instanceof AsciiException) {
            throw new PruefungException(this.monitoring, 160, (long) 203, "Parserfehler: ASCII-Code zwischen 0 und 31. " + e.getMessage(), e);
        }
        if(e.getCause() instanceof DataFormatException) {
            // Only a date-format cause gets the second number 222; every other branch uses 203.
            throw new PruefungException(this.monitoring, 160, (long) 222, "Parserfehler: Datumsformat fehlerhaft (Monat > 12 oder Tag > 31). " + e.getMessage(), e);
        }
        if (e instanceof PruefungException) {
            // A PruefungException raised inside the try is wrapped again, and its getInformation
            // text is carried into the new message in place of getMessage.
            throw new PruefungException(this.monitoring, 160, (long) 203, "Parserfehler: berechtigungTarifbereich oder Transaktionsdaten fehlerhaft. " + ((PruefungException)e).getInformation(), e);
        }
        else {
            throw new PruefungException(this.monitoring, 160, (long) 203, "Parserfehler: berechtigungTarifbereich oder Transaktionsdaten fehlerhaft. " + e.getMessage(), e);
        }
    }

    LOGGER.trace("end execute()");
  }
}

/*
 * Parses the issuance data and tariff area of a TXASTBER transaction with the TLV parser for the
 * static product-specific part and publishes the container on the monitoring object. It follows
 * the TXABER variant step for step except for the transaction type it casts to. Unlike the NRW_KA
 * variant, it does not translate parser exceptions, so they propagate as thrown.
 */
package de.lorberex.pvlight.ws.action.pruefung.binaerdaten.stat;

import de.lorberex.parser.ETicketDataTypes;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.taggedtypes.StatischerProduktspezifischerTeilBerechtigungTlvParser;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.ParserUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.statber._1.TXASTBERType;

@Aktion
public class StatBinaerdatenStrukturPruefungTlv extends Action { // Binaerdaten-Strukturpruefung TLV

  private static final Logger LOGGER = LoggerFactory.getLogger(StatBinaerdatenStrukturPruefungTlv.class);

  public void execute() throws PVLightException { // NOPMD  via spring
    LOGGER.trace("start execute()");

    // Holen des TXASTBER Transaktionsobjektes:
    TXASTBERType txAber = (TXASTBERType) this.getMonitoring().getTxBase();

    // Pruefen ob die Transaktionsdaten gefuellt sind:
    ParserUtility.checkTXABERDatenLeer(txAber);

    // If parsing throws, the container is never linked or published, so the monitoring's parsed
    // objects are not replaced.
    ParsedObjectContainer poc =
        ParserUtility.createParsedObjectContainer(
            txAber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),
            ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(),
            txAber.getBerechtigungTarifbereich(),
            new StatischerProduktspezifischerTeilBerechtigungTlvParser(),
            this.getMonitoring());

    // Setz den TXASTBER in den ParserContainer:
    poc.setItpBase(txAber);
    // Setz den ParserContainer in das Monitoring Objekt:
    this.getMonitoring().setParsedObjects(poc);

    LOGGER.trace("end execute()");
  }
}

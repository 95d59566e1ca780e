/*
 * Parses the issuance transaction data of a TXABER transaction, together with its tariff-area
 * data, through the TLV parser for the static product-specific part. It then publishes the
 * resulting container on the shared monitoring object. Later actions in this document, such as the
 * product-data checks, read their parsed objects from there, so this action must run before them.
 * Parser failures are not caught here and propagate unchanged.
 */
package de.lorberex.pvlight.ws.action.pruefung.binaerdaten;

import de.lorberex.parser.ETicketDataTypes;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.taggedtypes.StatischerProduktspezifischerTeilBerechtigungTlvParser;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.ParserUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.kvp_dl_pv._2.TXABERType;

@Aktion
public class BinaerdatenStrukturPruefungTlv extends Action {

  private static final Logger LOGGER = LoggerFactory.getLogger(BinaerdatenStrukturPruefungTlv.class);

  public void execute() throws PVLightException { // NOPMD  via spring
    LOGGER.trace("start execute()");

    // Holen des TXABER Transaktionsobjektes:
    TXABERType txAber = (TXABERType) this.getMonitoring().getTxBase();

    // Pruefen ob die Transaktionsdaten gefuellt sind:
    ParserUtility.checkTXABERDatenLeer(txAber);

    // The cast of the monitoring's transaction above throws ClassCastException when another type
    // is held there. Transaction data and tariff area are read only after the emptiness check has
    // passed.
    ParsedObjectContainer poc =
        ParserUtility.createParsedObjectContainer(
            txAber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),
            ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(),
            txAber.getBerechtigungTarifbereich(),
            new StatischerProduktspezifischerTeilBerechtigungTlvParser(),
            this.getMonitoring());

    poc.setItpBase(txAber);
    this.getMonitoring().setParsedObjects(poc);

    LOGGER.trace("end execute()");
  }
}

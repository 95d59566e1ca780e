/*
 * Checks that the product ID in the general trip-transaction data of the parsed transaction exists
 * for the current media type, through the base class's checkProdId.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.ion._2.EFMProduktIDType;

@Aktion("produktdatenPruefungFahrtTransaktion")
public class ProduktdatenPruefungFahrtTransaktion extends ProduktdatenPruefung {

  private static final Logger LOGGER = LoggerFactory.getLogger(ProduktdatenPruefungFahrtTransaktion.class);

  @Override
  public void execute() throws PVLightException {
    LOGGER.trace("start execute()");

    // Check ob die Gueltigkeit der ProduktID gegeben ist.
    Fahrttransaktion ft =
        (Fahrttransaktion) this.getMonitoring().getParsedObjects().getCastedTransaktion();

    Integer ma = this.getMonitoring().getMedienart();
    // The transaction ft comes from parsed objects stored by an earlier action. A transaction of
    // another type has already failed the cast with ClassCastException before this lookup.
    EFMProduktIDType ppid = ft.getAllgemeineFahrttransaktionsdaten().getProdProduktID();

    super.checkProdId(ppid, ma);

    LOGGER.trace("exit execute()");
  }
}

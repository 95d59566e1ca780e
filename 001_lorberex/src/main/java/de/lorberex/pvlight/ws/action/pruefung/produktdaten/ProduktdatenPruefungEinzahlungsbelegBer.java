/*
 * Checks that the product ID in the EinzahlungsbelegDaten of the parsed transaction exists for the
 * current media type, through the base class's checkProdId.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegBerechtigung;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.ion._2.EFMProduktIDType;

@Aktion("produktdatenPruefungEinzahlungsbelegBer")
public class ProduktdatenPruefungEinzahlungsbelegBer extends ProduktdatenPruefung {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(ProduktdatenPruefungEinzahlungsbelegBer.class);

  @Override
  public void execute() throws PVLightException {
    LOGGER.trace("start execute()");

    // Check ob die Gueltigkeit der ProduktID gegeben ist.
    EinzahlungsbelegBerechtigung ebb =
        (EinzahlungsbelegBerechtigung) this.getMonitoring().getParsedObjects().getCastedTransaktion();
    // The transaction comes from parsed objects stored by an earlier action. If it is not an
    // EinzahlungsbelegBerechtigung, the cast above has already thrown ClassCastException.
    EFMProduktIDType ppid = ebb.getEinzahlungsbelegDaten().getProdProduktID();
    Integer ma = this.getMonitoring().getMedienart();

    super.checkProdId(ppid, ma);

    LOGGER.trace("exit execute()");
  }
}

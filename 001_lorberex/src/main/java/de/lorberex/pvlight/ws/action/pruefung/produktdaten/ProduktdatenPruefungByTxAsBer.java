/*
 * Checks the product ID taken from the raw request object rather than from parsed transaction
 * data, so this action does not read any parsed objects. It fails with PVLightException when no ID
 * can be found.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;

@Aktion("produktdatenPruefungByTxAsBer")
public class ProduktdatenPruefungByTxAsBer extends ProduktdatenPruefung {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(ProduktdatenPruefungByTxAsBer.class);

  @Override
  public void execute() throws PVLightException {
    LOGGER.trace("start execute()");

    Optional<EFMProduktIDType> efmProduktID = determineProduktIdViaRequestObject();
    // The result is empty when the request is not a TXASBERType or carries no product ID; both
    // cases end in the same exception.
    if (efmProduktID.isPresent()) {
      super.checkProdId(efmProduktID.get(), this.getMonitoring().getMedienart());
      LOGGER.trace("exit execute()");
      return;
    }
    throw new PVLightException("no prodId found");
  }

  private Optional<EFMProduktIDType> determineProduktIdViaRequestObject() throws PVLightException {
    Optional<EFMProduktIDType> efmProduktID = Optional.empty();
    try {
      Object reqObj = getMonitoring().getRequestAsObject();
      if (reqObj instanceof TXASBERType) {
        efmProduktID = Optional.ofNullable(((TXASBERType) reqObj).getProdProduktID());
      }
    } catch (Exception e) { // NOPMD
      // Any failure while reading the request is wrapped with the same message, so by message
      // alone it looks like a missing ID.
      throw new PVLightException("no prodId found", e);
    }
    return efmProduktID;
  }
}

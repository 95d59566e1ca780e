/*
 * Serves as the base for the product-data checks: its own execute only logs. Subclasses pick a
 * product ID from their transaction and call checkProdId, which asks the injected
 * ProduktdatenService whether that ID exists for the given media type.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.services.ProduktdatenService;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.EFMProduktIDType;

public abstract class ProduktdatenPruefung extends Action {

  @Autowired private ProduktdatenService produktdatenService;

  @Override
  public void execute() throws PVLightException {
    log.trace("start execute()");
    log.trace("exit execute()");
  }

  protected void checkProdId(EFMProduktIDType produktID, Integer medienart)
      throws PruefungException {
    // The medienart is passed through as given, so a null value reaches the service unchanged.
    if (!produktdatenService.produktExist(produktID, medienart)) {
      throw new PruefungException(this.getMonitoring(), 108, (long) 208, "Unbekannte ProduktID");
    }
  }
}

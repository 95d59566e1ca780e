/*
 * Runs the inherited product ID check for a trip transaction, taking the product ID from its
 * general trip data and checking it with the monitoring's medium type.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion(value = "produktdatenPruefungTxEber")
public class ProduktdatenPruefungTxEber extends ProduktdatenPruefung {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ProduktdatenPruefungTxEber.class);

	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");

		// The parsed transaction must be a Fahrttransaktion; another type makes this cast fail
		// before any check runs.
		Fahrttransaktion fahrttransaktion = (Fahrttransaktion) getMonitoring()
				.getParsedObjects().getCastedTransaktion();

		super.checkProdId(fahrttransaktion
				.getAllgemeineFahrttransaktionsdaten().getProdProduktID(),
				getMonitoring().getMedienart());
		LOGGER.trace("exit execute()");
	}

}

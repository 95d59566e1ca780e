/*
 * Runs the inherited product ID check for an output transaction. The parsed transaction is cast to
 * AusgabeTransaktion, and the EFM product ID from the Berechtigung's status change is passed with
 * the medium type to checkProdId.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion(value = "produktdatenPruefungProduktID")
public class ProduktdatenPruefungProduktID extends ProduktdatenPruefung {

	private static final Logger LOGGER = LoggerFactory.getLogger(
			ProduktdatenPruefungProduktID.class);
	
	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		// Logs the concrete transaction class before the cast, so a trace shows which type arrived
		// when the cast fails.
		LOGGER.trace("POSITIVE RESULT"+ getMonitoring()
				.getParsedObjects().getCastedTransaktion().getClass().getName());
		AusgabeTransaktion at = (AusgabeTransaktion) getMonitoring()
				.getParsedObjects().getCastedTransaktion();

		super.checkProdId(at.getStatusAenderungBerechtigung()
				.getEfmProduktID(), getMonitoring()
				.getMedienart());
		LOGGER.trace("exit execute()");
	}
}

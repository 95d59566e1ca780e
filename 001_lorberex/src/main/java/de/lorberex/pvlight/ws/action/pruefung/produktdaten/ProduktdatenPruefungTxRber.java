/*
 * Runs the inherited product ID check for a TransaktionRuecknahmeBerechtigung, reading the EFM
 * product ID from its status change data and checking it with the monitoring's medium type.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion(value = "produktdatenPruefungTxRber")
public class ProduktdatenPruefungTxRber extends ProduktdatenPruefung {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ProduktdatenPruefungTxRber.class);

	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");

		// The cast requires the parsed transaction to be of this type; otherwise a
		// ClassCastException ends execute before checkProdId runs.
		TransaktionRuecknahmeBerechtigung ruecknahmeTransaktion = 
					(TransaktionRuecknahmeBerechtigung) getMonitoring().getParsedObjects().getCastedTransaktion();

		// Same product ID source as the output transaction checks, but reached through a different
		// transaction class.
		super.checkProdId(ruecknahmeTransaktion.getStatusAenderungBerechtigung().getEfmProduktID(),
				getMonitoring().getMedienart());
		LOGGER.trace("exit execute()");
	}

}

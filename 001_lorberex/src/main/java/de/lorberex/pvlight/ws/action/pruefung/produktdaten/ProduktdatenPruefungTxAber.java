/*
 * Runs the inherited product ID check for an output transaction. The parsed transaction must be an
 * AusgabeTransaktion, and the EFM product ID from the Berechtigung's status change is checked
 * together with the monitoring's medium type. ProduktdatenPruefungNrwKaEfs extends this class and
 * runs this check first.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion(value = "produktdatenPruefungTxAber")
public class ProduktdatenPruefungTxAber extends ProduktdatenPruefung {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ProduktdatenPruefungTxAber.class);
	
	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");


		AusgabeTransaktion at = (AusgabeTransaktion) getMonitoring()
				.getParsedObjects().getCastedTransaktion();

		super.checkProdId(at.getStatusAenderungBerechtigung()
				.getEfmProduktID(), getMonitoring()
				.getMedienart());
		LOGGER.trace("exit execute()");
	}
	

}

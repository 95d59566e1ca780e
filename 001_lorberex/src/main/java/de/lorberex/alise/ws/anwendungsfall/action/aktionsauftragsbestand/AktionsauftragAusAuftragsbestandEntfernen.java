/*
 * Removes from the order stock the action order that a TXAFREIBER transaction names, then marks
 * the monitoring as completed. It builds search criteria from the transaction and hands them to
 * the removal service. Failures become check errors: a non-unique result gives 12000, an
 * IllegalStateException gives 12009 and an empty result gives 12004.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragEntfernen;
import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragErmitteln;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;
import de.lorberex.alise.exception.AliseUniqueResultException;
import de.lorberex.alise.transaktionsnachweis.model.TXAFREIBERCriteria;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.alise._2.TXAFREIBERType;

@Aktion
public class AktionsauftragAusAuftragsbestandEntfernen extends Action {

	private static final Logger  LOGGER = LoggerFactory.getLogger(AktionsauftragAusAuftragsbestandEntfernen.class);

	@Autowired
	@Qualifier("AktionsauftragErmitteln")
	private IAktionsauftragErmitteln aktionsauftragErmitteln;
	@Autowired
	@Qualifier("AktionsauftragEntfernen")
	private IAktionsauftragEntfernen aktionsauftragEnfernen;

	public AktionsauftragAusAuftragsbestandEntfernen() {

	}

	public void execute() throws PVLightException {
			// Assumes the monitoring holds a TXAFREIBERType; any other transaction type causes a
			// ClassCastException here.
			TXAFREIBERType trans = (TXAFREIBERType) getMonitoring().getTxBase();
		
			IAktionsauftragCriteria criteria =  new TXAFREIBERCriteria(trans);
			
			Optional<IAktionsauftragData> aktionsauftragData = Optional.empty();
			try {
				 // An empty Optional from the service is read as "no action order waiting for
				 // release" and handled below.
				 aktionsauftragData =  aktionsauftragEnfernen.aktionsauftragEntfernen(criteria);
			} catch (AliseUniqueResultException ex){
				throw new PruefungException(monitoring, 12000, 12000L, "berBerechtigungs_ID ist nicht eindeutig.", ex);
			} catch (IllegalStateException ex){
				throw new PruefungException(monitoring, 12009, 12009L, "Freizugebener Auftrag ist keine Entsperrung.");
			}
			
			if (!aktionsauftragData.isPresent()){
				  // 12004 Der Aktionsauftrag liegt zur Berechtigungsausgabe nicht vor
				throw new PruefungException(monitoring, 12004, 12004L, "Aktionsauftrag zur Berechtigungsausgabe liegt nicht vor.");
			}
			
			// Reached only when the service returned an order, so completion is set only after a
			// successful removal.
			getMonitoring().setAbgeschlossen(true);
		
	}
}

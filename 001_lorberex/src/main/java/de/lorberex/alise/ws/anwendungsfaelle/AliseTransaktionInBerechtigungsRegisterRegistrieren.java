/*
 * Registers the current transaction in the authorization register through the inherited
 * super.register(), but only when the ALISE transaction service says ALISE handling does not apply
 * to it. The check reads the parsed transaction from the monitoring object and takes its general
 * transaction part. It turns that part's log transaction type code into an NmTransaktionsTypCODE
 * before asking the service.
 */
package de.lorberex.alise.ws.anwendungsfaelle;

import de.lorberex.alise.ws.service.IAliseTransaktionService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.register.TransaktionInBerechtigungsRegisterRegistrierenBase;
import de.lorberex.services.AliseBerechtigungregisterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.ion._2.NmTransaktionsTypCODE;

/**
 * Erbt von TransaktionInBerechtigungsRegisterRegistrierenBase und ruft super.register() auf, wenn die Service-Methode
 * nicht aktiv ist
 * 
 *
 */
@Aktion
public class AliseTransaktionInBerechtigungsRegisterRegistrieren extends TransaktionInBerechtigungsRegisterRegistrierenBase {

	@Autowired
	private IAliseTransaktionService aliseTransaktionService;

	@Autowired
	@Qualifier("aliseBerService")
	private AliseBerechtigungregisterService berechtigungsregisterService;

	@Override
	public void execute() throws PVLightException {
		// When the service answers true, this action registers nothing at all.
		if (!isAliseActiveAndTransaction()) {
			super.register();
		}

	}

	private boolean isAliseActiveAndTransaction() throws PVLightException {
		// Requires that the monitoring already holds parsed objects; a null transaction or general
		// part fails with a NullPointerException.
		Transaktion trans = getMonitoring().getParsedObjects().getTransaktion();
		AllgemeineTransaktion all = trans.getAllgemeineTransaktion();
		return aliseTransaktionService.isAliseActiveAndTransaction(NmTransaktionsTypCODE.fromValue(all
				.getLogTransaktionsTypCode()));
	}
}

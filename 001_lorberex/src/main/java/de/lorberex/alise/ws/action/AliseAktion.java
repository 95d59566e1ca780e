package de.lorberex.alise.ws.action;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.transaktionsnachweis.service.IPvAliseCommunication;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Aktion, die nur ausgeführt wird, wenn ALISE aktiv ist.
 */
@Aktion
public abstract class AliseAktion extends Action
{

	private static final Logger LOG = LoggerFactory.getLogger(AliseAktion.class);

	@Autowired
	protected IPvAliseCommunication pvAliseCommunication;

	@Override
	public void execute() throws PVLightException, Exception
	{
		if (pvAliseCommunication.isAliseActive())
		{
			executeAliseAction();
		}
	}

	/**
	 * Führt die eigentliche ALISE-Aktion aus.
	 * 
	 * @throws AlisePruefungException wenn eine Datenprüfung zu einem negativen Ergebnis geführt hat. 
	 *         Die Exception muss Informationen zur Erzeugung des VX-Fehlers enthalten.
	 */
	protected abstract void executeAliseAction() throws AliseException, AlisePruefungException;
}

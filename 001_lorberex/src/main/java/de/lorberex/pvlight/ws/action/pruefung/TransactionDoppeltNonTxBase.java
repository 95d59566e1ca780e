/*
 * Runs the inherited duplicate check on a TXBASEType found through findTXBASE from the current
 * transaction, instead of requiring txBase itself to be of a supported header type.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.ion._2.TXBASEType;

@Aktion
public class TransactionDoppeltNonTxBase extends TransactionDoppelt {

	private static final Logger LOGGER = LoggerFactory.getLogger(TransactionDoppeltNonTxBase.class);

	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		TXBASEType txBase = findTXBASE(getMonitoring().getTxBase());
		checkForDoubleTransaktion(txBase);
		LOGGER.trace("end execute()");
	}

}

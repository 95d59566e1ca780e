/*
 * Rejects a transaction whose transaction ID is already known, first among monitoring records and
 * then among registered transactions. Either hit raises PruefungException with code 107. execute
 * picks the check by the runtime class of txBase. For ION headers the transaction ID is written
 * onto the monitoring object in a finally block, so it is stored even when the duplicate check
 * throws.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.TransaktionRegistriertDao;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.IONTxBase;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXBASEType;

@Aktion
public abstract class TransactionDoppelt extends Action {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTransactionDoppelt.class);

	@Autowired
	private MonitoringDao monitoringDAO;

	@Autowired
	private TransaktionRegistriertDao transaktionregisterDao;

	/**
	 * TXBASEType and IONTxBase go to the matching checkForDoubleTransaktion overload. Any other
	 * type raises PVLightException.
	 */
	public void execute() throws PVLightException {
		LOGGER.trace("start TransactionDoppelt.execute()");

		final ITPBase txBase = getMonitoring().getTxBase();
		if (txBase instanceof TXBASEType) {
			checkForDoubleTransaktion((TXBASEType) txBase);
		} else if (txBase instanceof IONTxBase) {
			checkForDoubleTransaktion((IONTxBase) txBase);
		} else {
			throw new PVLightException("unexpected txBase type!");
		}
		LOGGER.trace("end TransactionDoppelt.execute()");
	}

	/**
	 * Die Methode prüft doppelte KIDX Transaktionen
	 *
	 * Fehler:
	 * Transaktion wurde doppelt eingereicht 107
	 *
	 * @param request
	 * @throws PVLightException
	 */
	protected void checkForDoubleTransaktion(IONTxBase request) throws PVLightException {
		try {
			checkForDouble(request);
		} finally {
			// Runs in finally, so monitoring keeps the transaction ID whether or not a duplicate
			// was found.
			getMonitoring().setTransTransaktionID(request.getTxbase().getTransTransaktionID());
		}
	}

	private void checkForDouble(IONTxBase request) throws PruefungException {
		final IONTXHEADERType headerType = request.getTxbase();

		final IONTransaktionIDType transaktionId = headerType.getTransTransaktionID();

		// The current monitoring's id is passed along with the transaction ID, and any positive
		// count counts as a duplicate.
		final int countMonitoring = monitoringDAO.countByTransaktionId(transaktionId, getMonitoring().getId());
		if (countMonitoring > 0) {
			throw new PruefungException(monitoring, 107, 219L, "Monitoring ist doppelt.");
		}

		// Checked only after the monitoring count is zero, so a transaction known in both places
		// is reported as a duplicate monitoring entry.
		final int countdbTransaktionRegistriert = transaktionregisterDao.countByTransaktionId(transaktionId, getMonitoring());
		if (countdbTransaktionRegistriert > 0) {
			throw new PruefungException(monitoring, 107, 219L, "Transaktion ist doppelt.");
		}

	}

}

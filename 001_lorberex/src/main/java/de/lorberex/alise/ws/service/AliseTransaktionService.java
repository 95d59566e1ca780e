/*
 * Decides whether a transaction counts as an ALISE transaction. The communication component must
 * report ALISE as active, and the transaction's log type code must be VALUE_25, VALUE_26 or
 * VALUE_27. The Transaktion overload reads the code from the general part, converts it with
 * fromValue and delegates to the code-based check.
 */
package de.lorberex.alise.ws.service;

import de.lorberex.alise.transaktionsnachweis.service.IPvAliseCommunication;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.Transaktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.NmTransaktionsTypCODE;

@Service
public class AliseTransaktionService implements IAliseTransaktionService {

	private static final Logger LOG = LoggerFactory
			.getLogger(AliseTransaktionService.class);

	@Autowired
	private IPvAliseCommunication pvAliseCommunication;

	@Override
	public boolean isAliseActiveAndTransaction(
			NmTransaktionsTypCODE logTransaktionsTypCode) {

		// Queried on every call, even when the code will not match.
		final boolean isAliseActive = pvAliseCommunication.isAliseActive();
		LOG.trace("check isAliseActive? => {}", isAliseActive);
		// A null code equals none of the three values, so the result is then false.
		boolean ret = NmTransaktionsTypCODE.VALUE_25
				.equals(logTransaktionsTypCode)
				|| NmTransaktionsTypCODE.VALUE_26
						.equals(logTransaktionsTypCode)
				|| NmTransaktionsTypCODE.VALUE_27
						.equals(logTransaktionsTypCode);
		LOG.trace("isAliseActive(logTransaktionsTypCode={}):{}",
				logTransaktionsTypCode, ret);
		return isAliseActive && ret;
	}

	@Override
	public boolean isAliseActiveAndIsAliseTransaction(Transaktion trans) {
		final AllgemeineTransaktion all = trans.getAllgemeineTransaktion();
		return isAliseActiveAndTransaction(NmTransaktionsTypCODE
				.fromValue(all.getLogTransaktionsTypCode()));
	}
}

/*
 * Contract for testing whether ALISE is active and a transaction, given directly or by its type
 * code, belongs to it.
 */
package de.lorberex.alise.ws.service;

import de.lorberex.parser.transaktionsdaten.Transaktion;

import vdv.ka.ion._2.NmTransaktionsTypCODE;

public interface IAliseTransaktionService {

	boolean isAliseActiveAndTransaction(
			NmTransaktionsTypCODE logTransaktionsTypCode);

	boolean isAliseActiveAndIsAliseTransaction(Transaktion trans);
}

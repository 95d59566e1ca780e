package de.lorberex.alise.transaktionsnachweis.service;

/**
 * Kommunikation zwischen PV und ALISE.
 */
public interface IPvAliseCommunication {

	/** true, wenn ALISE im PV eingeschaltet ist. */
	boolean isAliseActive();
}

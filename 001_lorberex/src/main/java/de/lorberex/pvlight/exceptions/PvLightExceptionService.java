/*
 * Contract for the central error handling of a transaction's monitoring record. One overload adds
 * a monitoringSaved flag, and another accepts any Exception rather than only a PVLightException.
 */
package de.lorberex.pvlight.exceptions;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

/**
 * Zentrale Fehlerbehandlung: Meldung, Monitoring und TXA je nach Fehlerart.
 */
public interface PvLightExceptionService {

	void handleException(PVLightException pvLightException, Monitoring monitoring);

	void handleException(PVLightException pvLightException, Monitoring monitoring, boolean monitoringSaved);

	void handleException(Exception exception, Monitoring monitoring);
}

package de.lorberex.pvlight.share.sperrwesen.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;

/**
 * Anforderung einer Sperrliste bei KOSE; liefert die Antwort-Transaktion.
 */
public interface SperrlistenRequestType<T> {

	T requestSperrliste() throws PVLightException;
}

package de.lorberex.pvlight.dataaccess.model;

/**
 * Ergebnis eines synchronen Versands: der Monitoring-Eintrag und die Antwort der Gegenstelle.
 */
public class TResponse<T> {

	private final Monitoring monitoring;
	private final T txResponse;

	public TResponse(Monitoring monitoring, T txResponse) {
		this.monitoring = monitoring;
		this.txResponse = txResponse;
	}

	public Monitoring getMonitoring() {
		return monitoring;
	}

	public T getTxResponse() {
		return txResponse;
	}
}

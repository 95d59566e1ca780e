package de.lorberex.services;

/***
 * @Description: Diese Klasse bietet die vorstartung von Nachverarbeitungsverfahren, wenn PV-Service zum ersten mal gestartet würde
 *
 */

public interface IReExecutorService {
	
	public void startReExecute();
}

package de.lorberex.services;

public interface StatistikService {
	
	/**
	 * Diese Methode ermittelt und speichert in der statgen-Tabelle (Plankosmos-Monitoringdaten),
	 * fuer die jeweilige Transaktions-Eingang und Ausgang, die Anzahl der Eingehende bzw Ausgehende Nachrichten.
	 * */
	public void createDataForPreviousDay();
}

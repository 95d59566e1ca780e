package de.lorberex.services;

public interface Selbsttest {

	/**
	 * Beim Aufruf dieser Methode wird der Test des Abrufpfades vorgenommen.
	 * Dazu werden entsprechende Dienste vom ALISE OMS abgerufen, wie:
	 * Asykon-Stornieren 	 
	 * EFM-Eigenes-Produkt-Benachrichtigen
	 * EFM-Fremdes-Produkt-Benachrichtigen
	 * EFM-Produkt-Aufheben
	 * Asber-SperrCode-Anfordern
	 * EFM-Produkt-DatensatzIdentifizieren.
	 * und die korrekte WSDL entsprechend ermittelt werden kann
	 */
	public void init() ;
}

package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;

/**
 * Dieses Interface bietet Dienste für das
 * Kontrollregister an.
 * 
 *
 */
public interface KontrollRegisterService {
	
	/**
	 * Diese Methode bearbeitet die TXEBER und speichert im Kontrollregister,
	 * die entsprechende Zielkontrolldatentransaktion (z.B. TXNEBER) 
	 * an ZVM-Registrieren oder ZVM-Aktualisieren.
	 * 
	 * @param transaction
	 * 				Monitoring transaction
	 */
	void processTxEber(Monitoring transaction) throws PVLightException;
	
	/**
	 * Diese Methode speichert in Kontrolldaten in Kontrodaten Register,
	 * die Versendungszeit-Eigenschaft auf sofort und update den Kontrolldaten-eintrag.
	 * @param kontrolldaten	
	 */
	
	void setAndUpdateVersendungErfolgt(Kontrolldaten kontrolldaten);
	
	/**
	 * Diese Methode bereitet die Kontrodaten (TXNEBER) zur Wiederversendung vor und würde mit dem 
	 * Pararmeter sofortVersenden true, wird die Transaktion an ZV(N)M synchron  versenden.
	 * 
	 * @param kontrolldatenId
	 * @param sofortVersenden	
	 */
	void resendKontrolldaten(Long kontrolldatenId, boolean sofortVersenden) throws PVLightException;
	
	/**
	 * Diese Methode entfernt aus dem Kontrollregister den entsprechenden Eintrag.
	 * @param transaction
	 */
	void deleteKontrolldaten(Monitoring transaction);
	
}

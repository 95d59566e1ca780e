package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;

import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;

/**
 * 
 *
 * Description:  	Dieses Interface bietet die Dienste fuer das Nutzungsregister an. 
 *
 */
public interface NutzungsregisterService {
	
	/**
	 * Diese Methode tragt in Nutzungsregister die KVP-Ergebnisse ein (TXANLN), danach wird das Verfahren fuers
	 * Liefern der entsprechende Nutzungsmeldung (TXSNABnn) zwischen den Vertriebsorganisationen angestoßen
	 * 
	 * @param transaction
	 * 				Monitoring transaction
	 */
	void registerNutzungsdaten(final Monitoring transaction )  throws PVLightException;
	
	
	/** 
	 * Diese Methode setzt das Belastungskennzeichen in den anforderungsdaten
	 * 
	 * @param transaction
	 * 				Monitoring transaction
	 */
	void belastungsKenzeichenNachWeiterleitungSetzen(final Monitoring transaction)  throws PVLightException;
	
	
	/**
	 * Diese Methode tragt das Stornierungsergebnis (LNSTA) der AuftragsLogListe im Nutzungsregister (TXQBERLN)
	 * und wird im Inbound verwendet (Request/Response).
	 * 
	 * @param txqberln
	 * 				TXQBERLN-Objekt
	 * @param resMonitoring 
	 * 				Monitoring-Objekt
	 * @throws PruefungException 
	 */
	void checkQuittungsDrueck(TXQBERLNType txqberln, Monitoring resMonitoring) throws PruefungException;
		

	/**
	 * Diese Methode tragt das Stornierungsergebnis (LNSTA) der AuftragsLogListe im Nutzungsregister (TXQBERLN), 
	 * und wird im Outbound verwendet (Request/Response).
	 * 
	 * @param txMonitoring
	 * 				Monitoring-Objekt der Transaktion
	 * @param txanlnRes
	 * 				TXANLN Response-Objekt
	 * @throws PVLightException 
	 */
	void setTxAfbLogList(Monitoring txMonitoring, TXANLNType txanlnRes) throws PVLightException;
	
	
	void unregisterNutzungsdaten(final Monitoring transaction);
}

package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

public interface ISperrFreigabeAuftragKeyService {

	/**
	 * Diese Methode richtet eine SAF ein.\n
	 * Vorher muss ein SEA/SA eingerichtet sein<b>(SEA/SA &ne; SA).</b>\n 
	 * Wenn zum angegebenen SEA/SA kein SA ermittelt werden kann,
	 * wird eine Fehlermeldung ausgegeben\n
	 * Es wird eine SAF TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SAF &rightarrow; SAF und Freigabeauftrag werden ins Nutzungsregister gemeldet
	 * 
	 * @param mkpv
	 * @throws PVLightException 
	 */
	public void sperrFreigabeAuftragErzeugenKey(MkpvId mkpv) throws PVLightException;
	
	/**
	 * Diese Methode richtet eine SAF ein.\n
	 * Vorher muss ein SEA/SA eingerichtet sein<b>(SEA/SA &ne; SA).</b>\n 
	 * Wenn zum angegebenen SEA/SA kein SA ermittelt werden kann,
	 * wird eine Fehlermeldung ausgegeben\n
	 * Es wird eine SAF TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SAF &rightarrow; SAF und Freigabeauftrag werden ins Nutzungsregister gemeldet
	 * 
	 * @param asymKeyId
	 * @throws PVLightException 
	 */
	public void sperrFreigabeAuftragErzeugenKey(Long asymKeyId) throws PVLightException;
	
	/**
	 * Diese Methode ermöglicht es den Organisationen, die mit den SEA/SA-Schlüssel arbeiten, 
	 * zu erfahren, dass dieser SEA/SA-Schlüssel nun von seinem Sperrgrund freigegeben ist.
	 * 
	 * @param mkpv
	 * @param faid
	 * @param sperrgrund
	 * @throws PVLightException 
	 */
	public void sperrFreigabeMitteilungErzeugen(MkpvId mkpv, Long faid, int sperrgrund) throws PVLightException;
	
	/**
	 * Diese Methode ermöglicht es den Organisationen, die mit den SEA/SA-Schlüssel arbeiten, 
	 * zu erfahren, dass dieser SEA/SA-Schlüssel nun von seinem Sperrgrund freigegeben ist.
	 * 
	 * @param asymKey
	 * @param faid
	 * @param sperrgrund
	 * @throws PVLightException 
	 */
	public void sperrFreigabeMitteilungErzeugen(Long asymKey, Long faid, int sperrgrund) throws PVLightException;
	
}

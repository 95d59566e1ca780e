package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import java.util.Calendar;

public interface ISperrAuftragKeyService {

	/**
	 * Diese Methode richtet eine SA bzw. eine SAF ein.\n
	 * Vorher muss eine SEA vorliegen, wenn keine vorhanden ist, wird eine Fehlermeldung ausgegeben\n
	 * Es wird eine SA TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SA &rightarrow; SA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 * 
	 * @param mkpv
	 * @param sperrgrund
	 * @param ae
	 * @throws PVLightException 
	 */
	public void sperrAuftragErzeugenKey(MkpvId mkpv, Integer sperrgrund, Calendar ae) throws PVLightException;
	
	/**
	 * Diese Methode richtet eine SA bzw. eine SAF ein.\n
	 * Vorher muss eine SEA vorliegen, wenn keine vorhanden ist, wird eine Fehlermeldung ausgegeben\n
	 * Es wird eine SA TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SA &rightarrow; SA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 * 
	 * @param asymKeyId
	 * @param sperrgrund
	 * @param ae
	 * @throws PVLightException 
	 */
	public void sperrAuftragErzeugenKey(Long asymKeyId, Integer sperrgrund, Calendar ae) throws PVLightException;
	
	/**
	 * Diese Methode können sich die Organisationen bedient werden, die mit den gesperrten Schlüssel arbeiten, um zu erfahren, dass ein Schlüssel nun benutzt werden kann
	 *
	 * @param keyIdSEA MKPV des SEA/SA
	 * @param transAktionsId Transaktions ID 
	 * @param sperrgrund neuer Sperrgrund des Schlüssels
	 * @throws PVLightException 
	 */
	public void sperrMitteilungErzeugen(MkpvId keyIdSEA, Long transAktionsId,	int sperrgrund) throws PVLightException;

	/**
	 * Diese Methode können sich die Organisationen bedient werden, die mit den gesperrten Schlüssel arbeiten, um zu erfahren, dass ein Schlüssel nun benutzt werden kann
	 *
	 * @param asymKeyId AsymKeyId des SEA/SA
	 * @param transAktionsId Transaktions ID 
	 * @param sperrgrund neuer Sperrgrund des Schlüssels
	 * @throws PVLightException 
	 */
	public void sperrMitteilungErzeugen(Long asymKeyId, Long transAktionsId,	int sperrgrund) throws PVLightException;
}

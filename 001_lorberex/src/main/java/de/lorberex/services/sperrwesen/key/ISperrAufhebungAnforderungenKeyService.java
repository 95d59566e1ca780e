package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

public interface ISperrAufhebungAnforderungenKeyService {

	/**
	 * Diese Methode richtet eine SAA bzw. SAAF ein\n
	 * Vor dem Aufruf muss ein SEA/SA eingerichtet sein und gültig sein\n
	 * <b>Hinweis:</b> kann eine SAA nicht eingerichtet werden, so wird eine Fehlermeldung ausgegeben\n
	 * Es wird eine SAA TX erstellt und an den SA verschickt\n
	 * Die Statusübergänge SAA &rightarrow; SAA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 *
	 * <br>
	 * Beim Einrichten einer SAA muss geprüft werden, ob der SA bzw. SAF nicht schon\n
	 * an seinem Grund steht, freigegeben zu werden. Steht der SA schon auf \n
	 * Freigabe, so muss die Meldung angeboten werden, \n
	 * eine SAA immer nur bei einem gesetzten Sperrauftrag anzugeben.
	 * 
	 * @param keyId
	 * @throws PVLightException 
	 */
	public void sperrAufhebungAnforderungErzeugenKey(MkpvId keyId) throws PVLightException;
	
	/**
	 * Diese Methode richtet eine SAA bzw. SAAF ein\n
	 * Vor dem Aufruf muss ein SEA/SA eingerichtet sein und gültig sein\n
	 * <b>Hinweis:</b> kann eine SAA nicht eingerichtet werden, so wird eine Fehlermeldung ausgegeben\n
	 * Es wird eine SAA TX erstellt und an den SA verschickt\n
	 * Die Statusübergänge SAA &rightarrow; SAA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 *
	 * <br>
	 * Beim Einrichten einer SAA muss geprüft werden, ob der SA bzw. SAF nicht schon\n
	 * an seinem Grund steht, freigegeben zu werden. Steht der SA schon auf \n
	 * Freigabe, so muss die Meldung angeboten werden, \n
	 * eine SAA immer nur bei einem gesetzten Sperrauftrag anzugeben.
	 * 
	 * @param asymKeyId
	 * @throws PVLightException 
	 */
	public void sperrAufhebungAnforderungErzeugenKey(Long asymKeyId) throws PVLightException;
	
	
}

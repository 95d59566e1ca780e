package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import java.util.Calendar;

public interface ISperrAnforderungenKeyService {

	/**
	 * Diese Methode richtet eine SEA bzw. einen SA ein\n
	 * Es wird eine SEA TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SEA &rightarrow; SEA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 *   
	 * @param keyIdMkpv
	 * @param sperrgrund
	 * @param ae
	 * @throws PVLightException 
	 */
	public void sperrAnforderungErzeugenKey(MkpvId keyIdMkpv, Integer sperrgrund, Calendar ae) throws PVLightException;
	
	/**
	 * Diese Methode richtet eine SEA bzw. einen SA ein\n
	 * Es wird eine SEA TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SEA &rightarrow; SEA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 *   
	 * @param asymKeyId
	 * @param sperrgrund
	 * @param ae
	 * @throws PVLightException 
	 */
	public void sperrAnforderungErzeugenKey(Long asymKeyId, Integer sperrgrund, Calendar ae) throws PVLightException;
	
}

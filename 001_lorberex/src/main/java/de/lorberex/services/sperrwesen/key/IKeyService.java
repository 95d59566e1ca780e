package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;

public interface IKeyService {
	
		
	/**
	 * Diese Methode richtet eine SEA bzw. einen SA ein\n
	 * Es wird eine SEA TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SEA &rightarrow; SEA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 *   
	 * @param symKey
	 * @throws PVLightException 
	 */
	public void sperrAnforderungErzeugenKey(Mkpv symKey) throws PVLightException;
	
	/**
	 * Diese Methode richtet eine SEA bzw. einen SA ein\n
	 * Es wird eine SEA TX erstellt und an den AN verschickt\n
	 * Die Statusübergänge SEA &rightarrow; SEA und Sperrauftrag werden ins Nutzungsregister gemeldet
	 *   
	 * @param asymKey
	 * @throws PVLightException 
	 */
	public void sperrAnforderungErzeugenKey(AsymKey asymKey) throws PVLightException;
	
	
}

/*
 * Creates a request to lift the lock on one key, with one overload for symmetric keys found by key
 * number and version and one for asymmetric keys found by id. Each overload loads the key, runs
 * checkKey, builds the lift request typed for the key kind from the key's organisation and role,
 * and adds the key identifier. It hands the message to sendAndSaveInsMonitoring and then registers
 * request and order through sperwesenService. Unlike the lock request, it neither changes the
 * key's acceptance end or reason nor puts a reason in the message.
 */
package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.AsymKeyDao;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSAANFSYMKType;

@Service("sperrAufhebungAnforderungenKeyService") 
public class SperrAufhebungAnforderungenKeyService extends KeyService implements ISperrAufhebungAnforderungenKeyService {

	static final Logger LOGGER = LoggerFactory.getLogger(SperrAufhebungAnforderungenKeyService.class);
	
	@Autowired
	private MkpvDao keyDao;
	
	@Autowired
	private AsymKeyDao asymKeyDao;
	
	@Override
	@Transactional
	public void sperrAufhebungAnforderungErzeugenKey(MkpvId keyId) throws PVLightException {

		Mkpv symKey = keyDao.getMkpvBYSchluesselnummerWithSchluesselversion(keyId.getSchluesselnummer(),keyId.getSchluesselversion());
		
		//init und check
		checkKey(symKey, true);
		
		Long organisationsID = symKey.getOrganisationsID();
		Integer rolle = symKey.getRolle();
		
		// The lift request type is passed in so the helper returns a message with the symmetric
		// key field.
		TXSAANFSYMKType symKeyTX = createKeyTXForSend(organisationsID,rolle,TXSAANFSYMKType.class); 		
		symKeyTX.setKeySperrkandidatsym(symKey.getSymSchluesselID());
		
		//send
		sendAndSaveInsMonitoring(symKeyTX);
		
		// Uses the same registration method as the lock request but with the constants 2, 4, 0
		// instead of 1, 3, 0.
		sperwesenService.sperrAnforderungUndAuftragSymKeyRegistrieren(symKeyTX, symKey, 2, 4, 0);
		
	}
	
	@Override
	@Transactional
	public void sperrAufhebungAnforderungErzeugenKey(Long asymKeyId) throws PVLightException{

		// Looked up by id, like the asymmetric lock request.
		AsymKey asymKey = asymKeyDao.findById(asymKeyId);
		
		checkKey(asymKey, true);
		
		Long organisationsID = asymKey.getOrganisationsID();
		Integer rolle = asymKey.getRolle();
		
		TXSAANFASYMKType asymKeyTX = createKeyTXForSend(organisationsID,rolle,TXSAANFASYMKType.class); 		
		asymKeyTX.setKeySperrkandidatasym(asymKey.getASymSchluesselID());
		
		//send
		sendAndSaveInsMonitoring(asymKeyTX);
		
		// Registration follows the send, as in the symmetric overload, with the same constants 2,
		// 4, 0.
		sperwesenService.sperrAnforderungUndAuftragAsymKeyRegistrieren(asymKeyTX, asymKey, 2, 4, 0);
		
	}


}

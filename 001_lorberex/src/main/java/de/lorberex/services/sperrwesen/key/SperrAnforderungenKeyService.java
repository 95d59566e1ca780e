/*
 * Creates a lock request for one key. One overload handles symmetric keys, found by key number and
 * version. The other handles asymmetric keys, found by id. Each overload loads the key, writes the
 * new acceptance end and lock reason onto it, and passes it to checkKey. It then builds a request
 * message typed for that key kind from the key's organisation and role, adds the key identifier
 * and reason, and hands the message to sendAndSaveInsMonitoring. Last, it registers request and
 * order through the inherited sperwesenService, all in one transaction.
 */
package de.lorberex.services.sperrwesen.key;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.AsymKeyDao;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;

@Service("sperrAnforderungenKeyService")
public class SperrAnforderungenKeyService extends KeyService implements ISperrAnforderungenKeyService {

	static final Logger LOGGER = LoggerFactory.getLogger(SperrAnforderungenKeyService.class);
	
	@Autowired
	private MkpvDao keyDao;
	
	@Autowired
	private AsymKeyDao asymKeyDao;
	
	@Override
	@Transactional
	public void sperrAnforderungErzeugenKey(MkpvId keyId,Integer sperrgrund,Calendar akzeptanzEnde) throws PVLightException {
		
		Mkpv symKey = keyDao.getMkpvBYSchluesselnummerWithSchluesselversion(keyId.getSchluesselnummer(), keyId.getSchluesselversion());
		
		// Both values are set before checkKey, so the check and the later registration see the key
		// with its new reason and acceptance end.
		symKey.setAkzeptanzende(akzeptanzEnde);
		symKey.setSperrgrund(sperrgrund);
		
		checkKey(symKey, true);
		
		Long organisationsID = symKey.getOrganisationsID();
		Integer rolle = symKey.getRolle();
		
		// The message class is passed in so the shared helper returns the symmetric request type
		// that the setters below need.
		TXSANFSYMKType symKeyTX = createKeyTXForSend(organisationsID,
				rolle, TXSANFSYMKType.class);
		
		symKeyTX.setKeySperrkandidatsym(symKey.getSymSchluesselID());
		symKeyTX.setSperrSperrgrund(sperrgrund);
		
		sendAndSaveInsMonitoring(symKeyTX);
		
		// Runs only after sendAndSaveInsMonitoring returns; the constant arguments 1, 3, 0 match
		// the asymmetric overload.
		sperwesenService.sperrAnforderungUndAuftragSymKeyRegistrieren(symKeyTX,symKey, 1, 3, 0);
	
	}

	@Override
	@Transactional
	public void sperrAnforderungErzeugenKey(Long keyId, Integer sperrgrund, Calendar ae) throws PVLightException {
		
		// Asymmetric keys are looked up by their id, not by key number and version.
		AsymKey asymKey = asymKeyDao.findById(keyId);
		
		asymKey.setAkzeptanzende(ae);
		asymKey.setSperrgrund(sperrgrund);
		
		checkKey(asymKey, true);
		
		Long organisationsID = asymKey.getOrganisationsID();
		Integer rolle = asymKey.getRolle();
		
		TXSANFASYMKType asymKeyTX = createKeyTXForSend(organisationsID,
				rolle, TXSANFASYMKType.class);
		
		asymKeyTX.setKeySperrkandidatasym(asymKey.getASymSchluesselID());
		asymKeyTX.setSperrSperrgrund(sperrgrund);
		
		sendAndSaveInsMonitoring(asymKeyTX);
		
		// Same order and constants as the symmetric overload, but uses the asymmetric registration
		// method.
		sperwesenService.sperrAnforderungUndAuftragAsymKeyRegistrieren(asymKeyTX,asymKey, 1, 3, 0);
	
	}

}

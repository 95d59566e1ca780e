/*
 * Shared helpers for services that block and unblock keys. They validate a key, build an outgoing
 * transaction object and send it through a web service client chosen by the recipient's role.
 * checkKey runs null checks on role, organisation id, optionally the acceptance end, and the
 * blocking reason, then rejects keys whose organisation is blocked. Failures while building or
 * sending are logged and rethrown as PVLightException. The fields and most helpers are protected,
 * so subclasses can use them directly.
 */
package de.lorberex.services.sperrwesen.key;

import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.dataaccess.model.register.IKey;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.KAOrganisationService;
import de.lorberex.services.sperrwesen.register.ISperrwesenService;
import de.lorberex.services.ws.client.IClientFactory;
import de.lorberex.util.TXFactory;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.TXBASEType;

@Service
public class KeyService {

	private static final Logger LOGGER = LoggerFactory.getLogger(KeyService.class);

	@Autowired
	private KAOrganisationService stammdatenService;

	@Autowired
	private TXFactory txFactory;

	@Autowired
	protected IClientFactory clientFactory;

	@Autowired
	protected ISperrwesenService sperwesenService;
	
	@Autowired 
	protected ConfigparamCache configparamCache;

	/**
	 * The null checks run first so that checkOrgSperrung receives a non-null role and organisation
	 * id. A missing value raises an unchecked IllegalStateException, while a blocked organisation
	 * raises PVLightException.
	 */
	protected void checkKey(IKey key, boolean isAkzeptanzEndeCheck) throws PVLightException {

		checkNull(key, isAkzeptanzEndeCheck);
	
		checkOrgSperrung(key);
	
	}

	protected <T extends TXBASEType> TResponse<ITPBase> sendAndSaveInsMonitoring(T keyTX) throws PVLightException {

		// The recipient role is taken from the transaction base and cast to int. It selects the
		// STANDARD client for that role.
		Integer rolle = (int) keyTX.getTxbase().getTransEmpfaengerRolle().value();

		WSClient<?> wsClient;
		try {
			wsClient = clientFactory.getWsClient(rolle, IClientFactory.TxArt.STANDARD);
				@SuppressWarnings("unchecked")
				TResponse<ITPBase> sendAndSaveSyncTX = wsClient
						.sendAndSaveSyncTX(keyTX);
	
			return sendAndSaveSyncTX;
			
		} catch (Throwable e) {

			LOGGER.error("Unerwartete Fehler beim Versand der "+keyTX.getClass().getSimpleName()+"-Nachricht", e);
			
			throw new PVLightException(e);
		
		} 
	}

	protected <T extends TXBASEType> T createKeyTXForSend(Long organisationsID, Integer rolle, Class<T> clazz) throws PVLightException {
		
		T symKeyTX = null;
		
		try {
			
			// The factory is given the transaction class, the sender organisation and role, and
			// the SYM_ASYM_KEY use-case name, which both key kinds share.
			symKeyTX = txFactory.createTxObjectForSend(clazz, organisationsID, rolle, AfNames.SYM_ASYM_KEY);
	
		} catch (InstantiationException | IllegalAccessException e) {
		
			LOGGER.error("Unerwartete Fehler beim Erzeugen der "+clazz.getSimpleName()+"-Nachricht" , e);
			
			throw new PVLightException(e);
		
		} 
		
		return symKeyTX;
	}

	/**
	 * Checks run in a fixed order: role, organisation id, acceptance end only when requested, then
	 * blocking reason. The first missing value stops the checks.
	 */
	private static void checkNull(IKey key, boolean isAkzeptanzEndeCheck) throws NullPointerException {
		
		checkRolleOrganisationNull(key);
		
		if(isAkzeptanzEndeCheck) {
			
			checkAkzeptanzEndeNull(key);
			
		}
		
		checkSperrgrundNull(key);
	}

	protected static void checkSperrgrundNull(IKey key) {
		//TODO sperrgrundcheck hier oder in Validation???
		Integer sperrgrund = key.getSperrgrund();

		// Only presence is checked here; the value of the blocking reason is not range-checked.
		if(sperrgrund == null) {

			throw new IllegalStateException("sperrgrund is null");

		}
	}

	protected static void checkRolleOrganisationNull(IKey key) {
		Integer rolle = key.getRolle();
		Long organisationsID = key.getOrganisationsID();
		
		if(rolle == null) {
			
			throw new IllegalStateException("rolle is null");
		
		}
		
		if(organisationsID == null) {
			
			throw new IllegalStateException("organisationsID is null");
		
		}
	}

	protected static void checkAkzeptanzEndeNull(IKey key) {
		Calendar akzeptanzende = key.getAkzeptanzende();

		if(akzeptanzende == null) {

			throw new IllegalStateException("akzeptanzende is null");

		}
	}

	private void checkOrgSperrung(IKey key) throws PVLightException {

		Integer rolle = key.getRolle();
		Long organisationsID = key.getOrganisationsID();

		// Whether the organisation is blocked is looked up per organisation and role, so the same
		// organisation may pass under a different role.
		boolean isOrgGesperrt = stammdatenService.isOrgGesperrt(organisationsID, rolle);

		if(isOrgGesperrt) {

			throw new PVLightException("Die Organisation mit orgId="+organisationsID+" und rolle="+rolle+" ist gesperrt");

		}
	}

}

/*
 * Keeps KAOrganisation rows in step with incoming OrganisationType lists, keyed by organisation ID
 * and role joined with an underscore. saveOrUpdateOrgListe reads every stored row once through
 * syncOrgWithMap. For each route of each organisation, it then persists a new row or merges the
 * existing one inside one transaction. getOrganisation and isOrgGesperrt read single rows through
 * the same DAO.
 */
package de.lorberex.services;

import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ah.types._2.KundenrolleType;
import vdv.ka.ah.types._2.OrganisationType;
import vdv.ka.common._2.KommunikationsParterRolle;

/**
 * 
 * @Description Dieser Service bietet die Synchronisation von KA ALISE-Orgdaten.
 *
 */

@Service
public class KAOrganisationService {

private static final Logger logger = LoggerFactory.getLogger(KAOrganisationService.class);
	
	@Autowired
	private KAOrganisationDao kaorgDao;

	/**
	 * Builds keys such as "42_3" for organisation 42 in role 3; Collectors.toMap throws
	 * IllegalStateException if two stored rows yield the same key.
	 */
	public Map<String, KAOrganisation> syncOrgWithMap() {
			List<KAOrganisation> kaOrganisationenListe = kaorgDao.findAll();
			return kaOrganisationenListe.stream()
			.collect(Collectors.toMap(k-> k.getOrganisationsID()+ "_" +k.getRolle(), k-> k));
	}
	
	/**
	 * Returns the first match, or null when the DAO finds none; isOrgGesperrt turns that null into
	 * an exception.
	 */
	public KAOrganisation getOrganisation(Integer orgID, Integer rolle){
		List<KAOrganisation> organisationen = kaorgDao.getKAOrganisationByOrgIDAndRolle(orgID, rolle);
		return organisationen.isEmpty() ? null : organisationen.get(0);
	}
	
	@Transactional
	public void saveOrUpdateOrgListe(List<OrganisationType> txlkaorg) throws Exception{
		KAOrganisation kaOrg;
		
		logger.trace("start KAOrganisationDbDao.saveOrUpdateOrgListe()");
		// This snapshot is taken once before the loop, so rows persisted during this call can only
		// be found through newOrganisationRolleMap.
		Map<String, KAOrganisation> organisationRolleMap= syncOrgWithMap();
		Map<String, KAOrganisation> newOrganisationRolleMap= new HashMap<String, KAOrganisation>();
	
		for (OrganisationType organisation: txlkaorg){
			for (KundenrolleType kommunkationsRoute : organisation.getKommunikationsPartnerRoute()){
				KommunikationsParterRolle rollencode = kommunkationsRoute.getRollencode();
				
				// A route without a role code cannot form a key, so no row is written for it.
				if(rollencode ==null) {
					logger.warn("Die KommunkationsRoute({}) wird übersprungen, weil es keine KommunikationsParterRolle gibt." , kommunkationsRoute.toString() );
					continue;
				}
				
				long rolle = rollencode.value();
				// The long IDs are narrowed with intValue so the key matches the int-based keys of
				// syncOrgWithMap; orgId 42 and role 3 give "42_3".
				String orgKey = new Long(organisation.getOrgId()).intValue() + "_" + new Long(rolle).intValue();
				// A key already created in this call is reused after a warning, so a repeated
				// route is merged rather than inserted a second time.
				kaOrg = newOrganisationRolleMap.get(orgKey);
				
				if (kaOrg != null){
					logger.warn("Die Organisation: id ({}), rolle ({}) existiert bereits." , new Long(organisation.getOrgId()).intValue(), new Long(rolle).intValue());
				}
				else{	 
					kaOrg = organisationRolleMap.get(orgKey);
				}
				
				// New rows get the version "undefined", the current time and ZVM; port and URL
				// come only from the route.
				if (kaOrg == null){	
					KAOrganisation newKaOrg = new KAOrganisation();

					newKaOrg.setBezeichnung(organisation.getBezeichnung());
					newKaOrg.setKurzBezeichnung(organisation.getKurzbezeichnung());
					newKaOrg.setOrganisationsID(new Long(organisation.getOrgId()).intValue());
					newKaOrg.setRolle(new Long(rolle).intValue());

					newKaOrg.setPort(kommunkationsRoute.getPort()); 
					newKaOrg.setUrl(kommunkationsRoute.getIp()); //Achtung! es gibt kein Feld für IP
					newKaOrg.setVersion("undefined"); 
					newKaOrg.setAenderungsZeit(Calendar.getInstance());
					newKaOrg.setVermittlungsstelle(KAOrganisation.VM.ZVM);

					kaorgDao.persist(newKaOrg);
					// Registering the new row lets later routes with the same key in this list
					// find it.
					newOrganisationRolleMap.put(newKaOrg.getOrganisationsID()+ "_" +newKaOrg.getRolle(), newKaOrg);
				}
				else{
					// Rows flagged relevanzPv keep their stored names and change time and are
					// merged unchanged; port and URL are never updated for existing rows.
					if (!kaOrg.isRelevanzPv()){
						kaOrg.setBezeichnung(organisation.getBezeichnung());
						kaOrg.setKurzBezeichnung(organisation.getKurzbezeichnung());
						kaOrg.setAenderungsZeit(Calendar.getInstance());
					}
					kaorgDao.merge(kaOrg);
				}
			}
		}
		logger.trace("end KAOrganisationDbDao.saveOrUpdateOrgListe()");
	}

	/**
	 * The Long ID is unboxed and narrowed to int, so a null ID fails before the lookup; a missing
	 * row raises NoResultException instead of returning false.
	 */
	public boolean isOrgGesperrt(Long organisationsID, Integer rolle) {
		
		KAOrganisation organisation=getOrganisation(organisationsID.intValue(),rolle);
		if(organisation == null) throw new NoResultException("Die Organisation mit orgId="+organisationsID +" und rolle="+rolle+" ist nicht in der Datenbank vorhanden");
		return organisation.isSperrschalter();
	}
}

/*
 * Keeps the register of BerechtigungRegistriert entries in step with incoming transactions carried
 * in a Monitoring object. processTransaktion picks a handler by transaction type. Issue types
 * create an entry or refill one, and revocation types append a status 5 change and set the
 * Ruecknahme time. TXNLBER and TXSNAWB append a status change with status 19 or 7. Each handler
 * first asks the DAO for entries of the BerechtigungID at the log transaction time, then scans all
 * entries of that ID, and creates a fresh entry when nothing fits. findGueltigeBerechtigung and
 * existSychronPredecessor only read the register, through the DAOs supplied by the base class
 * hierarchy.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.StatusAenderungBerechtigung;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;
import de.lorberex.pvlight.exceptions.AllgemeineException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.services.BerechtigungsregisterService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Interval;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.statber._1.TXASTBERType;

/**
 * @see de.lorberex.services.BerechtigungsregisterService
 */
@Service
public class BerechtigungregisterServiceImpl extends
	de.lorberex.services.impl.BerechtigungregisterServiceBase implements BerechtigungsregisterService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BerechtigungregisterServiceImpl.class);

    /**
     * Static, so one instance is shared by every service object; processTransaktion calls sperren
     * on it before dispatching any transaction.
     */
    private static final TransaktionsSperre REGISTER_LOCK = new TransaktionsSperre();

    /**
     * Each call runs in a new transaction of its own, rolled back when a PVLightException escapes,
     * and is synchronized per service instance. The isTxVonTyp checks run in order, so only the
     * first matching group handles a monitoring. Types in no group are only logged at trace level.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = PVLightException.class)
    public synchronized void processTransaktion(Monitoring monitoring) throws PVLightException {
	LOGGER.trace("start registerBerechtigung(Monitoring)");
	// Called before the type dispatch, so it also runs for monitorings whose type no branch
	// handles.
	REGISTER_LOCK.sperren();
	
	// Used only for the class name in the fallback log lines.
	ITPBase txbase = monitoring.getTxBase();
	if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXASTBER,TxTyp.TXAMBER)) {
	    processTXABER2(monitoring);
	} else if (monitoring.isTxVonTyp(TxTyp.TXEBER)) {
	    processTXEBER(monitoring);
	} else if (monitoring.isTxVonTyp(TxTyp.TXRBER,TxTyp.TXRSTBER,TxTyp.TXRAUFBER,TxTyp.TXRMBER)) {
	    processTXRBER2(monitoring);
	} else if (monitoring.isTxVonTyp(TxTyp.TXAEBER)) {
	    processTXAEBER(monitoring);
	}else if (monitoring.isTxVonTyp(TxTyp.TXNLBER)) {
	    processTXNLBER2(monitoring);
	}else if (monitoring.isTxVonTyp(TxTyp.TXSNAWB)) {
	    // TXSNAWB writes status 7; TXNLBER reaches the same method with status 19.
	    processTXSNAWB2(monitoring,7);
	}else {
		LOGGER.trace("No function for type {}", txbase.getClass().getSimpleName());
		LOGGER.trace("Oder Aktion ist in Berechtigungsregister für Typ {} noch nicht implementiert.",
			txbase.getClass().getSimpleName());
	}

	LOGGER.trace("exit registerBerechtigung(Monitoring)");
    }
    
    /**
     * Single-lookup variant: takes the entry from getBerechtigungToRevoke and appends a status 19
     * change. The dispatch calls processTXNLBER2 instead.
     */
    @Deprecated
    private void processTXNLBER(Monitoring monitoring) throws PVLightException {
    	BerechtigungRegistriert berechtigungen = getBerechtigungToRevoke(monitoring);
    	Statusaenderung sNew = newStatusaenderung(19, monitoring);
    	// The parsed transaction must be a SperrTransaktionBerechtigungen, otherwise the cast
    	// throws ClassCastException.
    	SperrTransaktionBerechtigungen sperrTransaktionBerechtigungen = ((SperrTransaktionBerechtigungen) monitoring.getParsedObjects().getTransaktion());
    	StatusAenderungBerechtigung statusAenderungBerechtigung = sperrTransaktionBerechtigungen.getStatusAenderungBerechtigung();
    	sNew.setBerLogSeqNummer(statusAenderungBerechtigung.getBerLogSeqNummer());
    	sNew.setBerSynchronNummer(statusAenderungBerechtigung.getBerSynchronNummer().shortValue());
    	sNew.setBerechtigung(berechtigungen);
    	// The change is persisted on its own first and then added to the entry's list, so the
    	// merged entry carries it as well.
    	statusaenderungDao.persist(sNew);
    	berechtigungen.getStatusaenderungs().add(sNew);
    	berechtigungsregisterDao.merge(berechtigungen);
    }
    
    private void processTXNLBER2(Monitoring monitoring) throws PVLightException {
    	// Shares the lookup of processTXSNAWB2; only the status value written differs, 19 here
    	// instead of 7.
    	processTXSNAWB2(monitoring,19);
    }
    
    @Deprecated
    private void processTXSNAWB(Monitoring monitoring) throws PVLightException {
    	BerechtigungRegistriert berechtigungen = getBerechtigungToRevoke(monitoring);
    	Statusaenderung sNew = newStatusaenderung(7, monitoring);
    	SperrTransaktionBerechtigungen sperrTransaktionBerechtigungen = ((SperrTransaktionBerechtigungen) monitoring.getParsedObjects().getTransaktion());
    	StatusAenderungBerechtigung statusAenderungBerechtigung = sperrTransaktionBerechtigungen.getStatusAenderungBerechtigung();
    	sNew.setBerLogSeqNummer(statusAenderungBerechtigung.getBerLogSeqNummer());
    	sNew.setBerSynchronNummer(statusAenderungBerechtigung.getBerSynchronNummer().shortValue());
    	sNew.setBerechtigung(berechtigungen);
    	statusaenderungDao.persist(sNew);
    	berechtigungen.getStatusaenderungs().add(sNew);
    	berechtigungsregisterDao.merge(berechtigungen);
    }
    
    /**
     * Chooses the entry that receives the change in three steps. First, the first entry findAll
     * returns for the ID at the log time. Next, the first entry without a begin or end date that
     * holds a status 5 change; it is reused only if that change was logged after this transaction,
     * and a fresh entry is used otherwise. Last, a fresh entry. Every path writes exactly one
     * status change.
     */
    private void processTXSNAWB2(Monitoring monitoring, int status) throws PVLightException {
    	Calendar logTransaktionsZeitpunkt = monitoring.getLogTransaktionsZeitpunkt();
    	List<BerechtigungRegistriert> berechtigungen = berechtigungsregisterDao.findAll(monitoring.getBerechtigungID(), logTransaktionsZeitpunkt);
    	// Only index 0 is used, so the order of the DAO result decides which entry is taken.
    	if( !berechtigungen.isEmpty()) {
    		BerechtigungRegistriert br = berechtigungen.get(0);
    		saveAndFillSperrEntsperrBerechtigung(br, monitoring, status);
    		return;
    	} 
    	berechtigungen = berechtigungsregisterDao.findAll(monitoring.getBerechtigungID());
    	for(BerechtigungRegistriert berechtigungRegistriert : berechtigungen) {
    		// Only entries with neither a begin nor an end date are examined; entries with any
    		// validity date are skipped.
    		if( berechtigungRegistriert.getGueltigkeitsBeginn() == null 
    				&& berechtigungRegistriert.getGueltigkeitsEnde() == null) {
    			List<Statusaenderung> statusaenderungs = berechtigungRegistriert.getStatusaenderungs();
    			for(Statusaenderung statusaenderung: statusaenderungs) {
    				// The first status 5 change in the list decides, and both branches return, so
    				// later status 5 changes are never looked at.
    				if( statusaenderung.getBerStatus() == 5  ) {
    					// Example: a status 5 change logged at 10:05 and a transaction logged at
    					// 10:00 make after() true, so the existing entry is reused. With both at
    					// 10:05, after() is false and a fresh entry is created.
    					if( statusaenderung.getLogTransaktionsZeitpunkt().after(logTransaktionsZeitpunkt)) {
    						saveAndFillSperrEntsperrBerechtigung(berechtigungRegistriert, monitoring, status);
    						return ;
    					} else {
    						BerechtigungRegistriert newOneRevokedBerechtigung = newOneRevokedBerechtigung(monitoring);
    						saveAndFillSperrEntsperrBerechtigung(newOneRevokedBerechtigung, monitoring, status);
    						return;
    					}
    				}
    			}
    		}
    	}
    	// Reached when nothing matched at the log time and no open entry held a status 5 change.
    	BerechtigungRegistriert newOneRevokedBerechtigung = newOneRevokedBerechtigung(monitoring);
		saveAndFillSperrEntsperrBerechtigung(newOneRevokedBerechtigung, monitoring, status);
    }
    
    private void processTXAEBER(Monitoring monitoring){
    	// TXAEBER is accepted without changing the register.
    	return;
    }

    @Deprecated
    private void processTXRBER(Monitoring monitoring) throws PVLightException {
        BerechtigungRegistriert berechtigungToRevoke = getBerechtigungToRevoke(monitoring);
        Statusaenderung sNew = newStatusaenderung(5, monitoring);
		TransaktionRuecknahmeBerechtigung transaktionRuecknahmeBerechtigung = ((TransaktionRuecknahmeBerechtigung) monitoring.getParsedObjects().getTransaktion());
		StatusAenderungBerechtigung statusAenderungBerechtigung = transaktionRuecknahmeBerechtigung.getStatusAenderungBerechtigung();
        sNew.setBerLogSeqNummer(statusAenderungBerechtigung.getBerLogSeqNummer());
        sNew.setBerSynchronNummer(statusAenderungBerechtigung.getBerSynchronNummer().shortValue());
        sNew.setBerechtigung(berechtigungToRevoke);
        statusaenderungDao.persist(sNew);
        berechtigungToRevoke.setRuecknahme(monitoring.getLogTransaktionsZeitpunkt());
        berechtigungToRevoke.getStatusaenderungs().add(sNew);
        berechtigungsregisterDao.merge(berechtigungToRevoke);
    }
    
    /**
     * Finds the entry to revoke in four steps, and each step returns after one write. First, the
     * first entry findAll returns for the ID and log time. Second, an entry whose validity begins
     * after the log time and that holds a change with BerLogSeqNummer 1 logged at or before that
     * time. Third, the first entry with neither a begin nor an end date. Last, a fresh entry from
     * newOneRevokedBerechtigung.
     */
    private void processTXRBER2(Monitoring monitoring) throws PVLightException {
    	Calendar logTransaktionsZeitpunkt = monitoring.getLogTransaktionsZeitpunkt();
    	List<BerechtigungRegistriert> berechtigungen = berechtigungsregisterDao.findAll(monitoring.getBerechtigungID(), logTransaktionsZeitpunkt);
    	if( !berechtigungen.isEmpty()) {
    		BerechtigungRegistriert br = berechtigungen.get(0);
    		saveAndFillTXRBERBerechtigung(br, monitoring);
    		return;
    	} 
    	berechtigungen = berechtigungsregisterDao.findAll(monitoring.getBerechtigungID());
    	for(BerechtigungRegistriert berechtigungRegistriert : berechtigungen) {
    		if( berechtigungRegistriert.getGueltigkeitsBeginn() != null ) {
    			// Example: an entry beginning on day 10, a revocation logged on day 8 and a
    			// sequence-1 change logged on day 7 pass both tests, because compareTo is
    			// negative. A sequence-1 change logged on day 9 would not pass.
    			if(berechtigungRegistriert.getGueltigkeitsBeginn().after(logTransaktionsZeitpunkt)) {
    				List<Statusaenderung> statusaenderungs = berechtigungRegistriert.getStatusaenderungs();
    				for(Statusaenderung statusaenderung: statusaenderungs) {
						if( statusaenderung.getBerLogSeqNummer() == 1 && statusaenderung.getLogTransaktionsZeitpunkt().compareTo(logTransaktionsZeitpunkt)<=0 ) {
    						saveAndFillTXRBERBerechtigung(berechtigungRegistriert, monitoring);
    						return;
    					}
    						
    				}
    			}
    		}
    	}
    	// Second pass over the same list, so an open-ended entry is taken only when no
    	// future-dated entry matched above.
    	for(BerechtigungRegistriert berechtigungRegistriert : berechtigungen) {
    		if(berechtigungRegistriert.getGueltigkeitsBeginn() == null 
    				&& berechtigungRegistriert.getGueltigkeitsEnde() == null) {
    			saveAndFillTXRBERBerechtigung(berechtigungRegistriert, monitoring);
    			return ;
    		}
    	}
    	
    	BerechtigungRegistriert newOneRevokedBerechtigung = newOneRevokedBerechtigung(monitoring);
 		saveAndFillTXRBERBerechtigung(newOneRevokedBerechtigung, monitoring);
    }
        
	/**
	 * Speichert die Werte in Statusaenderung ab, setzt den Rueckname-Zeitpunkt und
	 * speichert alles wieder in BerechtigungRegistriert ab.
	 * 
	 * @param br
	 * @param monitoring
	 */
	protected void saveAndFillTXRBERBerechtigung(BerechtigungRegistriert br, Monitoring monitoring) {
		// Status 5 is fixed here. The sequence and sync numbers come from the parsed
		// TransaktionRuecknahmeBerechtigung, so the parsed transaction must be of that type or the
		// cast throws.
		Statusaenderung sNew = newStatusaenderung(5, monitoring);
         
    	TransaktionRuecknahmeBerechtigung transaktionRuecknahmeBerechtigung = ((TransaktionRuecknahmeBerechtigung) monitoring.getParsedObjects().getTransaktion());
    	StatusAenderungBerechtigung statusAenderungBerechtigung = transaktionRuecknahmeBerechtigung.getStatusAenderungBerechtigung();
         
         sNew.setBerLogSeqNummer(statusAenderungBerechtigung.getBerLogSeqNummer());
         // shortValue narrows the sync number to the short field of Statusaenderung.
         sNew.setBerSynchronNummer(statusAenderungBerechtigung.getBerSynchronNummer().shortValue());
         sNew.setBerechtigung(br);
         statusaenderungDao.persist(sNew);
         // Setting Ruecknahme matters later: existSychronPredecessor only looks at entries where
         // it is set.
         br.setRuecknahme(monitoring.getLogTransaktionsZeitpunkt());
         br.getStatusaenderungs().add(sNew);
         berechtigungsregisterDao.merge(br);
 	}
	
	/**
	 * Speichert die Werte in Statusaenderung ab, und speichert alles 
	 * wieder in BerechtigungRegistriert ab.
	 * 
	 * @param br
	 * @param monitoring
	 */
	private void saveAndFillSperrEntsperrBerechtigung(BerechtigungRegistriert br, Monitoring monitoring, int status) {
		// Differs from the revocation variant in two ways: the cast target is
		// SperrTransaktionBerechtigungen, and Ruecknahme is left untouched. The caller chooses the
		// status.
		Statusaenderung sNew = newStatusaenderung(status, monitoring);
		SperrTransaktionBerechtigungen sperrTransaktionBerechtigungen = ((SperrTransaktionBerechtigungen) monitoring.getParsedObjects().getTransaktion());
    	StatusAenderungBerechtigung statusAenderungBerechtigung = sperrTransaktionBerechtigungen.getStatusAenderungBerechtigung();
		sNew.setBerLogSeqNummer(statusAenderungBerechtigung.getBerLogSeqNummer());
		sNew.setBerSynchronNummer(statusAenderungBerechtigung.getBerSynchronNummer().shortValue());
		sNew.setBerechtigung(br);
		statusaenderungDao.persist(sNew);
		br.getStatusaenderungs().add(sNew);
		berechtigungsregisterDao.merge(br);
	}

	/**
	 * Sucht eine im aktuellen Transaktionszeitpunkt gueltige {@link BerechtigungRegistriert}
	 * heraus oder erzeugt eine neue {@link BerechtigungRegistriert} für die aktuelle
	 * BerechtigungID.
	 * 
	 * @param monitoring
	 * @return 
	 * @throws PVLightException
	 * 	 
	 */
	private BerechtigungRegistriert getBerechtigungToRevoke(Monitoring monitoring) throws PVLightException {
		// Order of preference: an empty list gives a fresh entry. Otherwise it takes the
		// earliest-beginning entry whose interval strictly contains the log time, then the
		// earliest entry beginning after it. If neither exists, it gives a fresh entry.
		List<BerechtigungRegistriert> berechtigungen = berechtigungsregisterDao.findAllNotRevoked(monitoring.getBerechtigungID());	

		if (berechtigungen.size() == 0) {
			return newOneRevokedBerechtigung(monitoring);
		}
		Calendar logTransaktionsZeitpunkt = monitoring.getLogTransaktionsZeitpunkt();
		BerechtigungRegistriert ber = findInIntervall(berechtigungen, logTransaktionsZeitpunkt);	
		if (ber != null) {
			return ber;
		}
		
		ber = findBeginAfterLogTransaktionsZeitpunkt(berechtigungen, logTransaktionsZeitpunkt);
		if(ber!=null) {
			return ber;
		}
		else {
			return newOneRevokedBerechtigung(monitoring);
		}
	}
	
	private BerechtigungRegistriert findInIntervall(List<BerechtigungRegistriert> berechtigungen, Calendar logTransaktionsZeitpunkt) {
		List<BerechtigungRegistriert> notRevoked = new ArrayList<BerechtigungRegistriert>();
		BerechtigungRegistriert result = null;
		for (BerechtigungRegistriert ber :berechtigungen) {
			// Both bounds are exclusive, so a log time equal to begin or end does not match.
			// Calendar.after and before return false for a null argument, so entries without dates
			// are never picked here. Example: begin at day 1, end at day 31, log time exactly at
			// day 1 is rejected.
			if (logTransaktionsZeitpunkt.after(ber.getGueltigkeitsBeginn())
					&& logTransaktionsZeitpunkt.before(ber.getGueltigkeitsEnde())) {
				notRevoked.add(ber);
			}
		}
		if (!notRevoked.isEmpty()) {
			result = findEarliest(notRevoked);
		}
		return result;
	}
	/**
	 * @param berechtigungen 
	 * @param logTransaktionsZeitpunkt 
	 * @return Einen BerechtigungRegistriert mit gueltigkeitsBeginn ist nach LogTransaktionsZeitpunkt.
	 */
	private BerechtigungRegistriert findBeginAfterLogTransaktionsZeitpunkt(List<BerechtigungRegistriert> berechtigungen, Calendar logTransaktionsZeitpunkt) {
		List<BerechtigungRegistriert> notRevoked = new ArrayList<BerechtigungRegistriert>();
		BerechtigungRegistriert result = null;
		for (BerechtigungRegistriert ber :berechtigungen) {
			// Null begins are skipped explicitly; among several later begins, findEarliest picks
			// one.
			if (ber.getGueltigkeitsBeginn() != null && ber.getGueltigkeitsBeginn().after(logTransaktionsZeitpunkt)) {
				notRevoked.add(ber);
			}
		}
		if (!notRevoked.isEmpty()) {
			result = findEarliest(notRevoked);
		}
		return result;
	}
	
	/**
	 * 
	 * @param berechtigungen
	 * @return BerechtigungRegistriert mit dem fruehesten gueltigkeitsbeginn
	 */
	private BerechtigungRegistriert findEarliest(List<BerechtigungRegistriert> berechtigungen) {
		// Keeps the current candidate until a strictly earlier begin appears, so among equal
		// begins the first in list order wins. Example: begins 5, 3, 3 yield the element at index
		// 1. An empty list yields null. Callers pass only entries with a non-null begin, which the
		// comparison needs.
		BerechtigungRegistriert temp = null;
		for (BerechtigungRegistriert berechtigung : berechtigungen) {
			if (temp != null && !temp.getGueltigkeitsBeginn().after(berechtigung.getGueltigkeitsBeginn())) {
				continue;
			} else {
				temp = berechtigung;
			}
		}
		return temp;
	}

    /**
     * Merkt vor Berecgtigungen, dass Entwertungen aufhoeren zu wirken. (Diese
     * Methode wird wohl nicht benoetigt) Nur zur Dokumentation.
     * 
     * @param monitoring
     * 
     * @throws PVLightException
     */
    private void processTXEBER(Monitoring monitoring) throws PVLightException {
	// Selects entries whose validity contains the trans time, both ends inclusive, and sorts each
	// one's status list in place by Aenderungszeitpunkt; nothing is persisted. Unlike the other
	// handlers, it compares against getTransTransaktionsZeitpunkt instead of the log time.
	List<BerechtigungRegistriert> bers = berechtigungsregisterDao.findAll(monitoring.getBerechtigungID());
	for (IBerechtigungRegistriert br : bers) {
	    if (br.getGueltigkeitsBeginn() != null && br.getGueltigkeitsBeginn().compareTo(monitoring.getTransTransaktionsZeitpunkt()) <= 0
		    && br.getGueltigkeitsEnde().compareTo(monitoring.getTransTransaktionsZeitpunkt()) >= 0) {
		Collections.sort(br.getStatusaenderungs(), new Comparator<Statusaenderung>() {
		    @Override
		    public int compare(Statusaenderung o1, Statusaenderung o2) {
			return o1.getAenderungszeitpunkt().compareTo(o2.getAenderungszeitpunkt());
		    };
		});
		if (br.getStatusaenderungs().get(0).getBerStatus() != 7) {
		}
		// TODO was genau wiederherstellen?

	    }

	}
    }

    /**
     * Erzeugt neue Berechtigungen
     * 
     * @param monitoring
     * 
     * @throws PVLightException
     */
    @Deprecated
    private void processTXABER(Monitoring monitoring) throws PVLightException {
	// Reuses the first entry with a matching product number that was revoked inside, or before,
	// the validity interval from BerHilfsID. Otherwise it creates a new entry.
	List<BerechtigungRegistriert> berechtigungen = berechtigungsregisterDao.findAllNotRevokedAndOnlyRevoked(monitoring
		.getBerechtigungID());
	BerechtigungRegistriert berechtigung = null;
	// Passt die Produktnummer mit dem zu Beginn ausgelesenen Produktnummer überein?
	Interval monInterval = new Interval(monitoring.getBerHilfsID().getGueltigkeitsbeginn().getTimeInMillis(),
		monitoring.getBerHilfsID().getGueltigkeitsende().getTimeInMillis());
	for (int i = 0; i < berechtigungen.size(); i++) {
	    BerechtigungRegistriert br = berechtigungen.get(i);
	    // welche Berechtigungen wurden vor gueltigkeitsbeginn zurueckgenommen?
	    Calendar ruecknahme = br.getRuecknahme();
	    // Joda's Interval.contains includes the start and excludes the end. With interval 100 to
	    // 200 ms, a revocation at 200 fails contains, and the second test accepts any revocation
	    // at or before 100.
	    if (ruecknahme != null && (// within gueltigkeitszeitraum?
			    monInterval.contains(ruecknahme.getTimeInMillis())
		    // or 'before' gueltigkeitsbeginn?
			    || ruecknahme.getTimeInMillis() <= monitoring.getBerHilfsID().getGueltigkeitsbeginn()
			    .getTimeInMillis())
		    && monitoring.getProduktNummer().equals(br.getProduktNummer())) {
			berechtigung = br;
			break;
	    }
	}
	// create new one
	if (berechtigung == null) {
	    berechtigung = createNewBerechtigung();
	}
	fillAndSaveBerechtigung(monitoring, berechtigung);
    }
    
    /**
     * Reuses at most one entry: the first entry without a validity begin, and only when one of its
     * status changes was logged inside the new validity interval. Otherwise, and also when no such
     * entry exists, a new entry is created.
     */
    private void processTXABER2(Monitoring monitoring) throws PVLightException {
    	List<BerechtigungRegistriert> berechtigungen = berechtigungsregisterDao.findAll(monitoring.getBerechtigungID());
    	if( berechtigungen.isEmpty()) {
    		createFillAndSaveNewBerechtigung(monitoring);
    		return;
    	}
    	for(BerechtigungRegistriert br : berechtigungen) {
    		if( br.getGueltigkeitsBeginn() == null ) {
    			// Only TXASTBER reads its TXBER part from TXASTBERType; every other type reaching
    			// this line is cast to TXABERType.
    			TXBERType txber = monitoring.isTxVonTyp(TxTyp.TXASTBER) ? ((TXASTBERType) monitoring.getTxBase()).getTxBer()
    					: ((TXABERType) monitoring.getTxBase()).getTxBer();
    			Interval gueltigkeitszeitraum = new Interval(txber.getBerGueltigkeitsbeginn().getTimeInMillis(), txber.getBerGueltigkeitsende().getTimeInMillis()); 
    			List<Statusaenderung> statusaenderungs = br.getStatusaenderungs();
    			for(Statusaenderung statusaenderung : statusaenderungs) {
    				// Example: with validity 100 to 200 ms, a change logged at 100 matches and one
    				// logged at 200 does not, because contains excludes the end.
    				if(gueltigkeitszeitraum.contains(statusaenderung.getLogTransaktionsZeitpunkt().getTimeInMillis())) {
    					fillAndSaveBerechtigung(monitoring, br);
    					return;
    				}
    			}
    			// Only the first entry without a begin is examined; this returns even if later
    			// entries also lack a begin.
    			createFillAndSaveNewBerechtigung(monitoring);
    			return; 
    		}
    	}
    	createFillAndSaveNewBerechtigung(monitoring);
    }

	private IBerechtigungRegistriert createFillAndSaveNewBerechtigung(Monitoring monitoring) throws PVLightException {
		BerechtigungRegistriert berechtigung;
		// createNewBerechtigung supplies the blank entity; filling and merging are shared with the
		// path that reuses an entry.
		berechtigung = createNewBerechtigung();
		fillAndSaveBerechtigung(monitoring, berechtigung);
		return berechtigung;
	}

	/**
	 * Fuellt die Berechtigung mit den Daten aus Monitoring und HilfID und speichert
	 * Daten ab
	 * 
	 * @param monitoring
	 * @param berechtigung
	 * @throws PVLightException
	 */
	private void fillAndSaveBerechtigung(Monitoring monitoring, BerechtigungRegistriert berechtigung)
		throws PVLightException {
	    // Must run before fillBerHilfsID, which copies the ID and validity dates from the entry
	    // and so must see the values filled in here.
	    fillWithData(berechtigung, monitoring);
	    fillBerHilfsID(berechtigung);
	    // merge instead of persist, so new and reused entries go through the same call.
	    berechtigungsregisterDao.merge(berechtigung);
	}

    /**
     * Gibt die Liste von BerechtigungRegistriert zurueck, die noch im gewaehlten
     * Zeitrahmen sind
     * 
     * @param monitoring
     * @return
     * @throws PVLightException
     */
    @Override
    public List<BerechtigungRegistriert> findGueltigeBerechtigung(Monitoring monitoring) throws PVLightException {
	// Expects a TXASBER monitoring; the cast throws for other types.
	TXASBERType txAsber = (TXASBERType) monitoring.getTxBase();
	BerechtigungIDType berBerechtigungID = txAsber.getBerBerechtigungID();
	Calendar transSelektionKriterien = txAsber.getTransSelektionKriterien();
	List<BerechtigungRegistriert> list = berechtigungsregisterDao.findAllBerIdTimeBetween(berBerechtigungID,
		transSelektionKriterien);
	// A null or empty DAO result becomes an AllgemeineException with code 290, which is logged and
	// thrown, so callers never receive an empty list.
	if (list == null || list.isEmpty()) {
	    AllgemeineException e = new AllgemeineException(monitoring, 290, 290L,
		    "TXASBERAFB: Keine Berechtigung gemäß Selektionskriterien gefunden");
	    LOGGER.error(e.getMessage(), e);
	    throw e;
	}
	return list;
    }


    private static void fillBerHilfsID(IBerechtigungRegistriert berechtigung) {
	BerHilfsID hilfID = new BerHilfsID();

	// The int casts narrow the number and KVP ID to the int fields of BerHilfsID.
	hilfID.setBerechtigungsNr((int) berechtigung.getBerechtigungID().getBerechtigungNummer());
	hilfID.setKvpId((int) berechtigung.getBerechtigungID().getKvpID());
	hilfID.setGueltigkeitsbeginn(berechtigung.getGueltigkeitsBeginn());
	hilfID.setGueltigkeitsende(berechtigung.getGueltigkeitsEnde());
	berechtigung.setBerHilfsID(hilfID);
    }

    private static void fillWithData(IBerechtigungRegistriert berechtigung, Monitoring monitoring) throws PVLightException {

	// Handles only TXABER, TXASTBER and TXAMBER; any other type leaves the entry unchanged. Only
	// TXAMBER passes derivation data as the fourth argument.
	if (monitoring.isTxVonTyp(TxTyp.TXABER)) {
	    TXABERType txAber = (TXABERType) monitoring.getTxBase();
	    fillBerechtigungsregister(berechtigung, txAber.getTxBer(), txAber.getBerechtigungTarifbereich(), null);
	    // The status 7 change, the ID and the product number are added only when a parsed
	    // transaction exists.
	    if (monitoring.getParsedObjects().getTransaktion() != null) {
		fillFromAusgabeTransaktion(berechtigung, monitoring);
	    }
	} else if (monitoring.isTxVonTyp(TxTyp.TXASTBER)) {
	    TXASTBERType txAstber = (TXASTBERType) monitoring.getTxBase();
	    fillBerechtigungsregister(berechtigung, txAstber.getTxBer(), txAstber.getBerechtigungTarifbereich(), null);
	    if (monitoring.getParsedObjects().getTransaktion() != null) {
		fillFromAusgabeTransaktion(berechtigung, monitoring);
	    }
	} else if (monitoring.isTxVonTyp(TxTyp.TXAMBER)) {
	    TXAMBERType txAmber = (TXAMBERType) monitoring.getTxBase();
	    fillBerechtigungsregister(berechtigung, txAmber.getTxBer(), txAmber.getBerechtigungTarifbereich(), txAmber
		    .getTxAbkey().getBerAbleitungsdaten());
	    if (monitoring.getParsedObjects().getTransaktion() != null) {
		fillFromAusgabeTransaktion(berechtigung, monitoring);
	    }
	}

    }

    private static void fillFromAusgabeTransaktion(IBerechtigungRegistriert berechtigung, Monitoring monitoring) {
	// The parsed transaction must be an AusgabeTransaktion. The status 7 change is only added to
	// the entry's list and is not persisted through statusaenderungDao, so it is saved only
	// through the merge in fillAndSaveBerechtigung.
	AusgabeTransaktion at = (AusgabeTransaktion) monitoring.getParsedObjects().getTransaktion();
	Statusaenderung stae = newStatusaenderung(7, monitoring);
	stae.setBerechtigung(berechtigung);
	stae.setBerSynchronNummer(at.getStatusAenderungBerechtigung().getBerSynchronNummer().shortValue());
	stae.setBerLogSeqNummer(at.getStatusAenderungBerechtigung().getBerLogSeqNummer());
	berechtigung.getStatusaenderungs().add(stae);
	berechtigung.setBerechtigungID(at.getStatusAenderungBerechtigung().getBerechtigungID());
	berechtigung.setProduktNummer(at.getStatusAenderungBerechtigung().getEfmProduktID().getProduktNummer().intValue());

    }

    /**
     * Returns true when any entry returned for the ID and log time has Ruecknahme set and holds a
     * status change whose sync number is exactly one below the given one. Example:
     * berSynchronNummer 4 matches a stored 3, while entries without Ruecknahme are ignored.
     */
    @Override
    public boolean existSychronPredecessor(BerechtigungIDType berId, Calendar logTransZeitpunkt, int berSynchronNummer) {
	List<BerechtigungRegistriert> bers = berechtigungsregisterDao.findAll(berId, logTransZeitpunkt);
	for (IBerechtigungRegistriert br : bers) {
	    
	    
	    if (br.getRuecknahme() != null) {
	    	for (Statusaenderung st : br.getStatusaenderungs()) {
	    		
	    		// The stored short is widened to int for the comparison; with input 0 the target
	    		// value is -1.
	    		if (st.getBerSynchronNummer() == berSynchronNummer - 1 ) {
	    			return true;
	    		}
	    	}
	    }
	}
	return false;
    }

}

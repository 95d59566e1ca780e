/*
 * Records incoming EBER/EMBER and ESTBER transactions in a control register and resends stored
 * register entries. processTxEber finds or creates a header keyed by KVP id, entitlement number
 * and product number, then attaches a new Kontrolldaten entry built from the monitoring record. It
 * also stores that entry in the monitoring value holder under KONTROLL_DATEN so later steps can
 * reach it. resendKontrolldaten rebuilds the transaction from the monitoring's zipped request
 * JSON, forwards it synchronously and marks the entry sent on success.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.pvlight.dataaccess.dao.KontrolldatenDao;
import de.lorberex.pvlight.dataaccess.dao.KontrolldatenKopfDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;
import de.lorberex.pvlight.dataaccess.model.register.KontrolldatenKopf;
import de.lorberex.pvlight.dataaccess.model.register.TXEBERTypeReg;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTransaktionAnKvpsWeiterleiten;
import de.lorberex.services.KontrollRegisterService;

import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.statber._1.TXESTBERType;

@Service
public class KontrollRegisterServiceImpl implements KontrollRegisterService {

	private static Logger logger = LoggerFactory.getLogger(KontrollRegisterServiceImpl.class);

	private static final TransaktionsSperre REGISTER_LOCK = new TransaktionsSperre();

	@Autowired
	private KontrolldatenDao kontrolldatenDao;
	@Autowired 
	private KontrolldatenKopfDao kontrolldatenKopfDao;
	

	@Override
	@Transactional
	 public synchronized void processTxEber(Monitoring monitoring) throws PVLightException {
		REGISTER_LOCK.sperren();
		if (monitoring.isTxVonTyp(TxTyp.TXEBER,TxTyp.TXEMBER)) {
			// Zuerst Datensatz Kopf suchen oder erzeugen
			KontrolldatenKopf kopf =findOrCreateKopf(monitoring);
			Kontrolldaten kd = new Kontrolldaten();
			kd.setTxEberTyp(true);
			// TXEMBER shares this branch, so its payload must also be a TXEBERType or the cast
			// fails.
			kd.setTxEber(new TXEBERTypeReg((TXEBERType) monitoring.getTxBase()));
			kd.setLogTransaktionsZeitpunkt(monitoring.getLogTransaktionsZeitpunkt());
			kd.setBerLogSeqNummer(monitoring.getBerLogSeqNummer());
			kd.setMonitoring(monitoring);
			
			kopf.addKontrolldaten(kd);
			// Later steps of the same request read the new entry back from the value holder under
			// this key.
			monitoring.getValueHolder().put(Monitoring.SessionKey.KONTROLL_DATEN.name(),kd);
		}
		else if (monitoring.isTxVonTyp(TxTyp.TXESTBER)){
		
			// Zuerst Datensatz Kopf suchen oder erzeugen
			KontrolldatenKopf kopf = findOrCreateKopf(monitoring);
			Kontrolldaten kd = new Kontrolldaten();
			kd.setTxEberTyp(true);
			// The TXEBERTypeReg constructor overload taking a TXESTBERType is used here.
			kd.setTxEber(new TXEBERTypeReg((TXESTBERType) monitoring.getTxBase()));
			kd.setLogTransaktionsZeitpunkt(monitoring.getLogTransaktionsZeitpunkt());
			kd.setBerLogSeqNummer(monitoring.getBerLogSeqNummer());
			kd.setMonitoring(monitoring);
			
			
			kopf.addKontrolldaten(kd);
			monitoring.getValueHolder().put(Monitoring.SessionKey.KONTROLL_DATEN.name(),kd);
		}else{
			throw new PVLightException(
					"Keine Aktion für Typ " + monitoring.getTxBase().getClass().getSimpleName());

		}

	}

	/**
	 * Precondition: the parsed transaction is a Fahrttransaktion, otherwise the casts below throw
	 * ClassCastException.
	 */
	private KontrolldatenKopf findOrCreateKopf(Monitoring monitoring) throws PVLightException {
		 // The KVP id is narrowed to int by the cast, so values outside the int range wrap.
		 int kvpID = (int) monitoring.getBerechtigungID().getKvpID();
		 long berNummer = ((Fahrttransaktion) monitoring.getParsedObjects().getCastedTransaktion())
				.getAllgemeineFahrttransaktionsdaten().getBerBerechtigungID().getBerechtigungNummer();
		 Long produktNummer = ((Fahrttransaktion) monitoring.getParsedObjects().getCastedTransaktion())
				.getAllgemeineFahrttransaktionsdaten().getProdProduktID().getProduktNummer();
		 KontrolldatenKopf result ; 
		 try{
			 result = kontrolldatenKopfDao.findByOrgIdBerNummerProdNummer(kvpID, berNummer, produktNummer);
		 }catch(EmptyResultDataAccessException | NoResultException e){
			 result = new KontrolldatenKopf();
			 result.setKvpID(kvpID);
			 result.setBerNummer(berNummer);
			 result.setProduktNummer(produktNummer);
			 // The new header is persisted inside the caller's transaction, so the entry added
			 // afterwards joins a stored header.
			 kontrolldatenKopfDao.persist(result);
		 }
		return result;
	}
	
	
	@Override
	@Transactional
	public void setAndUpdateVersendungErfolgt(Kontrolldaten kontrolldaten){
		kontrolldaten.setVersendungErfolgt(true);
		// merge writes the changed flag back even when the passed entity is detached.
		kontrolldatenDao.merge(kontrolldaten);
	}
	
	@Override
	public void deleteKontrolldaten(Monitoring monitoring) {
		//TODO delete eber/estber from kontrollregister

	}
	
	@Override
	@Transactional
	public void resendKontrolldaten(Long kontrolldatenId , boolean txEber) throws PVLightException {
		try {
		  // A missing id leaves kontrolldaten null; the resulting NullPointerException lands in
		  // the Throwable handler and is wrapped.
		  Kontrolldaten kontrolldaten = kontrolldatenDao.findById(kontrolldatenId);
		  Monitoring monitoring = kontrolldaten.getMonitoring();
		  if(txEber){
			  TXEBERType fromXml2Object = (TXEBERType) JSONUtil
						.fromZipToObject(monitoring.getRequestJSONZip());
			  monitoring.setTxBase(fromXml2Object);
		  }else{
			  TXESTBERType fromXml2Object = (TXESTBERType) JSONUtil
						.fromZipToObject(monitoring.getRequestJSONZip());
			  monitoring.setTxBase(fromXml2Object);
		  }
	      // The old error code is cleared so the resend starts from a clean state.
	      monitoring.setFehlercode(null);
		  DefaultTransaktionAnKvpsWeiterleiten weiterleiten = SingeltonApplicationContextLocator.getInstance().getBean(DefaultTransaktionAnKvpsWeiterleiten.class); 
		  weiterleiten.setMonitoring(monitoring);
		  // The sent flag is set only when the synchronous forward reports success; otherwise the
		  // entry stays unsent.
		  if(weiterleiten.executeSync()){
			  kontrolldaten.setVersendungErfolgt(true);
		  }
		} catch (InstantiationException e) {
			logger.error(e.getMessage(), e);
			throw new PVLightException(e);
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
			throw new PVLightException(e);
		}catch (PVLightException e) {
			logger.error(e.getMessage(), e);
			throw e ;
		}catch (Throwable e) {
			logger.error(e.getMessage(), e);
			throw new PVLightException(e);
		}
		
	}

}

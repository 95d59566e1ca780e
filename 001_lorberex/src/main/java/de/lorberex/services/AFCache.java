package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TXAVerweise;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

public interface AFCache {

	/**
	 * Erzeugt eine Monitoring-Eintrag mit null-Anwendungsfall.
	 * Bei einer unbekannte WSDL wird eine PVLightException geworfen
	 * @param itpBase
	 * @return Eine neue Monitoring-Instanz
	 * @throws PVLightException
	 */	
	public Monitoring createMonitoring(ITPBase itpBase) throws PVLightException;	
	

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC1 Transaktion
	 * @param monitoring 
	 * @param txaBer  TXABER-Eingangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXABERType txaBer) throws PvParserException, PVLightException;

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC1 Transaktion
	 * @param monitoring 
	 * @param txESTBER  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXESTBERType txESTBER) throws PvParserException, PVLightException; 
	
	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC5 Transaktion
	 * @param monitoring
	 * @param txaStBer  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXASTBERType txaStBer) throws PvParserException, PVLightException;

	/**
	 * Ermittelt den zugehörigen Anwendungsfall für ein UC5 Transaktion
	 * 
	 * @param monitoring 
	 * @param txebe Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit:
	 *         NULL
	 * @throws IllegalArgumentException 
	 * @throws PvParserException 
	 */
	public AFMapping decideAF(Monitoring monitoring, TXEBERType txebe) throws PvParserException, IllegalArgumentException, PVLightException;
	
	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC17 Transaktion
	 * @param monitoring
	 * @param txrber  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXRBERType txrber) throws PvParserException, PVLightException;
	
	
	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC17 Transaktion
	 * @param monitoring 
	 * @param txrstber  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXRSTBERType txrstber) throws PvParserException, PVLightException;

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC20 Transaktion
	 * @param monitoring 
	 * @param txbewebkokvp  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXBEWEBKOKVPType txbewebkokvp) throws PvParserException, PVLightException;
	
	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * @param monitoring 
	 * @param txaeber  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXAEBERType txaeber) throws PVLightException, PvParserException;

	/**
	 * Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * 
	 * @param monitoring 
	 * @param txnlber Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit:
	 *         NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXNLBERType txnlber) throws PVLightException, PvParserException;

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * @param monitoring 
	 * @param txsnawbReq  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXSNAWBReqType txsnawbReq) throws PVLightException, PvParserException;
	
	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * @param monitoring 
	 * @param txqberln Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PVLightException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXQBERLNType txqberln) throws PVLightException;

	/**
	 * Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * 
	 * @param monitoring 
	 * @param txgko Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit:
	 *         NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXGKOType txgko) throws PvParserException, PVLightException;
	
	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * @param monitoring 
	 * @param txaenber  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXAENBERType txaenber) throws PvParserException, PVLightException;

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC24 Transaktion
	 * @param monitoring 
	 * @param txlpeb  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXLPEBType txlpeb) throws PvParserException, PVLightException ;

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC24 Transaktion
	 * @param monitoring 
	 * @param txgweb  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXGWEBType txgweb) throws PvParserException, PVLightException;

	/**
	 *  Ermittelt den zugehörigen Anwendungsfall für ein UC22 Transaktion
	 * @param monitoring 
	 * @param txasber  Eigangstransaktion
	 * @return Bei der Richtigkeit: der ermittelte AFFall, bei der Falschheit: NULL
	 * @throws PvParserException
	 */
	public AFMapping decideAF(Monitoring monitoring, TXASBERType txasber) throws PvParserException, PVLightException;
	
	/**
	 * Initialisiert die Systemparameter.
	 */
	public void initSystemParam();
	


	/**
	 * Initialisiert die TXA-Verweise.
	 */
	public void initTXAVerweise();

	
	public Map<Integer, TXAVerweise> getTXAVerweiseMap();

	public Integer getVdvKaCode(int syscom);


	/**
	 * @return the pvOrgId
	 */
	public Integer getPvOrgId();

	/**
	 * @return the pvRolle
	 */
	public Short getPvRolle();
	
	/**
	 * @return the ahOrgId
	 */
	public Integer getAhOrgId() ;

	
	/**
	 * @return the ahRolle
	 */
	public Short getAhRolle();
	
	/**
	 * @return the koseOrgId
	 */
	public Integer getKoseOrgId() ;

	/**
	 * @return the koseRolle
	 */
	public Short getKoseRolle();
	
	/**
	 * @return the zvmOrgId
	 */
	public Integer getZvmOrgId();

	/**
	 * @return the zvmRolle
	 */
	public Short getZvmRolle();
}

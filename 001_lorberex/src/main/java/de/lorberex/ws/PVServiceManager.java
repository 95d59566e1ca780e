/*
 * Spring service that accepts one typed transaction per method and passes it, together with the
 * case object that AfFactory creates from that same transaction, to the injected AFProcessor. Most
 * methods go through enqueueTransactionForProcessing and return its VXMessageType answer
 * unchanged. resASBER and resASKON instead call a dedicated processing method and return the typed
 * response directly. The class holds no mutable state of its own; its only fields are the two
 * injected collaborators, so each call depends only on its argument and on those beans.
 */
package de.lorberex.ws;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;
import de.lorberex.services.AFProcessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSAANFSYMKType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;
import vdv.ka.kvp_dl_pv._2.TXSMITBType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;
import vdv.ka.pv._2.TXAMsg;

@Service("pvServiceManager")
public class PVServiceManager {
	
	/**
	 * Both collaborators are injected into fields by qualifier name, and the class has no
	 * constructor that sets them, so an instance created with new has null fields and every method
	 * would fail on them.
	 */
	@Autowired 
	@Qualifier ("aFProcessorScheduler")
	private AFProcessor afProcessor;
	
	@Autowired 
	@Qualifier ("afFactory")
	private AfFactory afFactory;

	/**
	 * Java evaluates the arguments first, so createAnwendungsfall runs before
	 * enqueueTransactionForProcessing, and an exception thrown by the factory propagates before
	 * anything is enqueued.
	 */
	public VXMessageType EPBerechtigungAusgeben(TXABERType ber) {
		return afProcessor.enqueueTransactionForProcessing(ber, afFactory.createAnwendungsfall(ber));
	}

	/**
	 * Follows the same pattern as EPBerechtigungAusgeben: the overload of createAnwendungsfall is
	 * chosen at compile time from the static parameter type, here TXAMBERType.
	 */
	public VXMessageType EPMultiBerechtigungAusgeben(
			TXAMBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * Like every enqueue method here, it returns the processor's VXMessageType as is and adds no
	 * handling of its own, so any exception from the factory or the processor reaches the caller
	 * unchanged.
	 */
	public VXMessageType reqEBER(TXEBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqEMBER(TXEMBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqRBER(TXRBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqRMBER(TXRMBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqBEKOKVP(TXBEWEBKOKVPType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqGKO(TXGKOType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqAEBER(TXAEBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqQBERLN(TXQBERLNType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqAENBER(TXAENBERType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqLPEB(TXLPEBType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqGWEB(TXGWEBType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * Unlike the resASBER and resASKON methods, this one is routed through the same enqueue call
	 * as the other requests, without special handling.
	 */
	public VXMessageType reqTRANSABBRUCH(TXTRANSABBRUCHType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * Unlike the enqueue methods, the response comes straight from txAsberProcessing, so this call
	 * returns a typed TXANLNType rather than a VXMessageType.
	 */
	public TXANLNType resASBER(TXASBERType trans) throws TXAMsg {
		try {
			return afProcessor.txAsberProcessing(trans, afFactory.createAnwendungsfall(trans));
		} catch (PVLightException e) {
			throw new TXAMsg("Fehler bei der Ausführung.", null);
		}
	}

	public VXMessageType reqSMITS(TXSMITSType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSFREIMITS(TXSFREIMITSType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * The parameter type carries a Req suffix, unlike its neighbours; the chosen factory overload
	 * follows this exact type.
	 */
	public VXMessageType reqSNAWB(TXSNAWBReqType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqA(TXAType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqB(TXBType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSMITB(TXSMITBType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * The symmetric and asymmetric variants (SYMK and ASYMK) have separate parameter types, so
	 * each reaches its own factory overload even though the bodies are identical.
	 */
	public VXMessageType reqSANFSYMK(TXSANFSYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSANFASYMK(TXSANFASYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSFREIMITB(TXSFREIMITBType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSMITSYMK(TXSMITSYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSMITASYMK(TXSMITASYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSFREIMITASYMK(TXSFREIMITASYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSFREIMITSYMK(TXSFREIMITSYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * Shares one body with the other enqueue methods; only the parameter type, and with it the
	 * factory overload, differs.
	 */
	public VXMessageType reqSAANFSYMK(TXSAANFSYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	public VXMessageType reqSAANFASYMK(TXSAANFASYMKType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans, afFactory.createAnwendungsfall(trans));
	}

	/**
	 * A synchronous path like resASBER, but it calls txAskonProcessing and returns a
	 * TXUEBERKONType. It applies the same mapping of PVLightException to a TXAMsg with a fixed
	 * message and null second argument.
	 */
	public TXUEBERKONType resASKON(TXASKONType trans) throws TXAMsg {
		try {
			return afProcessor.txAskonProcessing(trans, afFactory.createAnwendungsfall(trans));
		} catch (PVLightException e) {
			throw new TXAMsg("Fehler bei der Ausführung.", null);
		}
	}
}

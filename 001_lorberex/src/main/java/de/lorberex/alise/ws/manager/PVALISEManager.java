/*
 * Hands each incoming transaction to a processor, together with the Anwendungsfall that a factory
 * builds for that same object. The five req methods pass both to enqueueTransactionForProcessing
 * and return whatever VXMessageType it gives back, so the reply comes from the queueing step. The
 * two res methods instead call a processing method that returns the response directly, and turn a
 * PVLightException into a TXAMsg.
 */
package de.lorberex.alise.ws.manager;

import de.lorberex.alise.services.AliseAFProcessor;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXAFREIBERType;
import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TXAMLType;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXASType;
import vdv.ka.pv_alise._2.TXAMsg;

@Service("pvALISEManager")
public class PVALISEManager implements IPVALISEManager {
	/**
	 * Injected by the bean name aliseAFProcessorScheduler; every method here delegates to it.
	 */
	@Autowired
	@Qualifier("aliseAFProcessorScheduler")
	private AliseAFProcessor afProcessor;

	@Autowired
	@Qualifier("afFactory")
	private AfFactory afFactory;

	@Override
	public VXMessageType reqAAUFBER(TXAAUFBERType aaufberReq) {
		// The factory is called on the same object that is enqueued, so request and Anwendungsfall
		// always belong together; the other req methods follow this pattern.
		return afProcessor.enqueueTransactionForProcessing(aaufberReq,
				afFactory.createAnwendungsfall(aaufberReq));
	}

	@Override
	public VXMessageType reqRAUFBER(TXRAUFBERType raufberReq) {
		return afProcessor.enqueueTransactionForProcessing(raufberReq,
				afFactory.createAnwendungsfall(raufberReq));
	}

	@Override
	public VXMessageType reqEAUFBER(TXEAUFBERType eaufberReq) {
		return afProcessor.enqueueTransactionForProcessing(eaufberReq,
				afFactory.createAnwendungsfall(eaufberReq));
	}

	@Override
	public VXMessageType reqAFREIBER(TXAFREIBERType afreiberReq) {
		return afProcessor.enqueueTransactionForProcessing(afreiberReq,
				afFactory.createAnwendungsfall(afreiberReq));
	}

	@Override
	public TXAMLType resAML(TXASType trans) throws TXAMsg {
		try {
			return afProcessor
					.txAsProcessing(trans, afFactory.createAnwendungsfall(trans));
		} catch (PVLightException e) {
			// Only PVLightException is translated: the caller gets a TXAMsg with a fixed message
			// and a null second argument, and the caught exception is not passed into it.
			throw new TXAMsg("Fehler bei der Ausführung.", null);
		}
	}

	@Override
	public VXMessageType reqAMK130(TXAMKType130 amkReq130) {
		return afProcessor.enqueueTransactionForProcessing(amkReq130,
				afFactory.createAnwendungsfall(amkReq130));
	}

	@Override
	public TXAMDLType resAMDL130(TXASAMDLType130 trans) throws TXAMsg {
		try {
			return afProcessor.txAsamdlProcessing(trans,
					afFactory.createAnwendungsfall(trans));
		} catch (PVLightException e) {
			throw new TXAMsg("Fehler bei der Ausführung.", null);
		}
	}
}

/*
 * Exposes SOAP operations with document/literal bare binding. Most handlers pass the incoming
 * transaction to the injected processor, together with an object the injected factory builds from
 * that same message, and return the processor's reply. The three req*STBER handlers that enqueue
 * set the medium field first. reqUESTBER and reqZERTL enqueue nothing and answer with a fixed
 * message from Utility.
 */
package de.lorberex.ws;

import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;
import de.lorberex.services.AFProcessor;
import de.lorberex.util.Utility;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;
import vdv.ka.statber._1.TXUESTBERType;
import vdv.ka.statber._1.TXZERTLType;

@WebService(serviceName = "PV-STATBER-Services", portName = "PVPortSTATBER", targetNamespace = "http://vdv/ka/pv-statber/1")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public class PVSTATBERService implements PVSTATBERServicePortType {

	/**
	 * Spring injects the bean qualified as aFProcessorScheduler. The field stays null unless the
	 * container creates this class, and every enqueueing handler depends on it.
	 */
	@Autowired
	@Qualifier("aFProcessorScheduler")
	private AFProcessor afProcessor;

	/**
	 * The factory is called on the same message object that is enqueued, so it sees any field
	 * already set on it.
	 */
	@Autowired
	@Qualifier("afFactory")
	private AfFactory afFactory;

	private static Logger log = LoggerFactory
			.getLogger(PVSTATBERService.class);

	/* PV Services */

	public VXMessageType reqASTBER(TXASTBERType txastberMsg) {
		log.info("reqASTBER");
		// The value 2 is set before the factory call in the next statement, so both the built
		// object and the enqueued message carry it.
		txastberMsg.setMedienArt(2);
		return afProcessor.enqueueTransactionForProcessing(txastberMsg,
				afFactory.createAnwendungsfall(txastberMsg));
	}

	public VXMessageType reqESTBER(TXESTBERType txestberMsg) {
		log.info("reqESTBER");
		txestberMsg.setMedienArt(2);
		return afProcessor.enqueueTransactionForProcessing(txestberMsg,
				afFactory.createAnwendungsfall(txestberMsg));
	}

	public VXMessageType reqRSTBER(TXRSTBERType txrstberMsg) {
		log.info("reqRSTBER");
		txrstberMsg.setMedienArt(2);
		return afProcessor.enqueueTransactionForProcessing(txrstberMsg,
				afFactory.createAnwendungsfall(txrstberMsg));
	}

	public VXMessageType reqUESTBER(TXUESTBERType txuestberMsg) {
		log.info("reqUESTBER");
		// The message goes neither to the factory nor to the processor.
		return Utility.VXMessage.VX_255.getVXMessage();
	}

	public VXMessageType reqZERTL(TXZERTLType txrstberMsg) {
		log.info("reqZERTL");
		return Utility.VXMessage.VX_255.getVXMessage();
	}
	
	/**
	 * Unlike the STATBER handlers, reqB and reqA neither log nor set the medium field before
	 * enqueueing.
	 */
	@Override
	public VXMessageType reqB(TXBType trans) {
		return afProcessor.enqueueTransactionForProcessing(trans,
				afFactory.createAnwendungsfall(trans));
	}

	@Override
	public VXMessageType reqA(TXAType trans) {

		return afProcessor.enqueueTransactionForProcessing(trans,
				afFactory.createAnwendungsfall(trans));
	}

}

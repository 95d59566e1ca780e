/*
 * Sends the VX response set for the resolved WsFault back on the SOAP message through
 * SoapMessageService. The VX code chooses the reply: VX 0 unchanged, VX 1 with the fault's message
 * as status text, and any other code VX 255. A WsFault without a VX code sends nothing.
 */
package de.lorberex.pvlight.ws.fault.actions;

import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.util.TXFactory;
import de.lorberex.util.Utility;
import de.lorberex.ws.context.ExchangeContextService;
import de.lorberex.ws.soap.SoapMessageService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.VXMessageType;

@Aktion
public class SendSoapResponseAction extends AbstractFaultAction {

	private static final Logger logger = LoggerFactory.getLogger(SendSoapResponseAction.class);

	@Autowired
	private ExchangeContextService exchangeContextService;
	@Autowired
	private TXFactory txFactory;
	@Autowired
	private SoapMessageService soapService;

	@Override
	public void execute() {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter execute()");
		}

		Object reponseMsg = getVXResponseFromFaultConfig();
		if (reponseMsg != null) {
			soapService.sendResponseMessage(getMessage(), reponseMsg);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Leave execute()");
		}
	}

	/**
	 * The code is compared with the status codes of the VX_0 and VX_1 messages themselves, so the
	 * mapping follows those values and not fixed numbers.
	 */
	private Object getVXResponseFromFaultConfig() {
		WsFault wsFault = getWsFault();
		Object response = null;
		if (wsFault != null) {
			Integer vxCode = wsFault.getVxCode();
			if (vxCode != null) {
				if (vxCode == Utility.VXMessage.VX_0.getVXMessage().getStatusCode().value()) {
					response = Utility.VXMessage.VX_0.getVXMessage();
				} else if (vxCode == Utility.VXMessage.VX_1.getVXMessage().getStatusCode().value()) {
					VXMessageType vxMsg = Utility.VXMessage.VX_1.getVXMessage();
					vxMsg.setStatusText(wsFault.getFaultMessage());
					response = vxMsg;
				} else {
					response = Utility.VXMessage.VX_255.getVXMessage();
				}
			} else {
				// A null response makes execute() send no SOAP reply at all.
				response = null;
			}
		} else {
			// alle "unbekannt"-Faults sollten in der Config mit einem VX-Fault abgebildet werden, wenn dies nicht der Fall sollte, wird ein VX_255 generiert
			response = Utility.VXMessage.VX_255.getVXMessage();
		}
		return response;

	}
}

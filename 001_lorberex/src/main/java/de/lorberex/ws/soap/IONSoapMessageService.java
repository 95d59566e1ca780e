package de.lorberex.ws.soap;

import java.util.List;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.InterceptorChain;
import org.apache.cxf.interceptor.OutgoingChainInterceptor;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.message.MessageImpl;
import org.springframework.stereotype.Service;

@Service
public class IONSoapMessageService implements SoapMessageService {

	/**
	 * For one-way exchanges nothing is sent, but the inbound chain is still aborted.
	 */
	@Override
	public void sendResponseMessage(SoapMessage message, Object content) {
		// stop processing incoming message
		message.getInterceptorChain().abort();
		
		Exchange exchange = message.getExchange();
		
		// get the endpoint
		Endpoint endpoint = exchange.get(org.apache.cxf.endpoint.Endpoint.class);

		// create the out message
		if (!exchange.isOneWay()) {
			// create new message
			Message responseMsg = new MessageImpl();
			responseMsg.setExchange(exchange);

			// convert message object to SOAP message
			responseMsg = endpoint.getBinding().createMessage(responseMsg);
			// Registered after wrapping, so the outgoing chain works on the SOAP message rather
			// than the plain MessageImpl.
			exchange.setOutMessage(responseMsg);

			// set the content object as content of the soap message
			responseMsg.setContent(List.class, new MessageContentsList(new Object[] { content }));
			
			// find a usable output chain
			// this will write the message to the output stream
			InterceptorChain chain = OutgoingChainInterceptor.getOutInterceptorChain(message.getExchange());
			// Set before doIntercept, so interceptors that read the message's chain get this
			// outgoing one.
			responseMsg.setInterceptorChain(chain);
			chain.doIntercept(responseMsg);
		}
	}

}

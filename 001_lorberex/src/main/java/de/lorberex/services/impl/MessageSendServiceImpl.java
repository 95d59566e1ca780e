/*
 * Hands outgoing transactions to web service clients. Both sendTX variants fetch a
 * MessageSendAsyncCallback bean and fill it with the monitoring, callback, client and message.
 * They then submit it to the executor qualified as "executer_service". sendTXSynchron instead
 * obtains the "messageSendSync" bean, built with its arguments, and starts it.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.executor.MessageSendAsyncCallback;
import de.lorberex.pvlight.executor.MessageSendSync;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.Executor;
import de.lorberex.services.MessageSendService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("message_send_service")
public class MessageSendServiceImpl implements MessageSendService {
	
	private static Logger log = LoggerFactory.getLogger(MessageSendServiceImpl.class);

	@Autowired
	@Qualifier("executer_service")
	private Executor executerService;

	/**
	 * Same as the four-argument variant, except that the callback is set to null.
	 */
	@Override
	public <K extends WSClient<?>> void sendTX(ITPBase txbase, Monitoring mon, K wsClient) throws PVLightException {
		// The bean is taken from the application context on every call, and all setters run before
		// it reaches the executor, which may run it at any time after submission.
		MessageSendAsyncCallback<ITPBase> messageSendAsyncCallback = SingeltonApplicationContextLocator.getInstance()
				.getBean(MessageSendAsyncCallback.class);
		messageSendAsyncCallback.setMonitoring(mon);
		messageSendAsyncCallback.setAsyncCallback(null);
		messageSendAsyncCallback.setWsClient(wsClient);
		messageSendAsyncCallback.setTxMessage(txbase);
		executerService.execute(messageSendAsyncCallback);

	}
	
	
	@Override
	public <K extends WSClient<?>> void sendTX(ITPBase txbase, Monitoring mon,SimpleAsyncCallBack<Monitoring> asyncCallback, K wsClient) {
		MessageSendAsyncCallback<ITPBase> messageSendAsyncCallback = SingeltonApplicationContextLocator.getInstance()
				.getBean(MessageSendAsyncCallback.class);
		messageSendAsyncCallback.setMonitoring(mon);
		messageSendAsyncCallback.setAsyncCallback(asyncCallback);
		messageSendAsyncCallback.setWsClient(wsClient);
		messageSendAsyncCallback.setTxMessage(txbase);
		executerService.execute(messageSendAsyncCallback);

	}

	@Override
	public <K extends WSClient<?>> void sendTXSynchron(ITPBase tx,Monitoring m, SimpleAsyncCallBack<Monitoring> asyncCallback, K wsClient) throws Exception {
		// The bean is looked up by name with constructor arguments, so each call passes its own
		// message, monitoring, callback and client.
		MessageSendSync<ITPBase> msgSend = (MessageSendSync<ITPBase>) SingeltonApplicationContextLocator.getBean
		("messageSendSync", tx,m,asyncCallback,wsClient);
		msgSend.start();
		
	}

}

/*
 * Declares sending an ITPBase transaction through a WSClient. One sendTX takes a request
 * Monitoring and may throw PVLightException. The other sendTX takes a SimpleAsyncCallBack response
 * handler and declares no checked exception. sendTXSynchron takes the same handler and may throw
 * any Exception.
 */
package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.ws.client.WSClient;

public interface MessageSendService {

	public <K extends WSClient<?>> void sendTX(ITPBase ionRaw, Monitoring reqMonitoring, K ionClient) throws PVLightException;

	public <K extends WSClient<?>> void sendTX(ITPBase ionRaw, Monitoring resMonitoring, SimpleAsyncCallBack<Monitoring> responseHandler,	K asyncClient) ;

	public <K extends WSClient<?>> void sendTXSynchron(ITPBase ionRaw, Monitoring resMonitoring,
			final SimpleAsyncCallBack<Monitoring> responseHandler, final K ionClient) throws Exception;
}

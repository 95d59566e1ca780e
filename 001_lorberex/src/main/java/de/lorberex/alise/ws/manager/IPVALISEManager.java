/*
 * Declares the web-service operations for one group of transaction types. reqAAUFBER, reqRAUFBER,
 * reqEAUFBER, reqAFREIBER and reqAMK130 each take one request object and answer with a
 * VXMessageType. resAML and resAMDL130 take a transaction, return a typed response, and report
 * failure by throwing TXAMsg.
 */
package de.lorberex.alise.ws.manager;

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

public interface IPVALISEManager {

	public VXMessageType reqAAUFBER(TXAAUFBERType aaufberReq);

	public VXMessageType reqRAUFBER(TXRAUFBERType raufberReq);

	public VXMessageType reqEAUFBER(TXEAUFBERType eaufberReq);

	public VXMessageType reqAFREIBER(TXAFREIBERType afreiberReq);

	public TXAMLType resAML(TXASType trans) throws TXAMsg;

	public VXMessageType reqAMK130(TXAMKType130 amkReq130);

	public TXAMDLType resAMDL130(TXASAMDLType130 trans) throws TXAMsg;

}

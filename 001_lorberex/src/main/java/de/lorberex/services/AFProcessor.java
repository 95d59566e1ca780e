/*
 * Declares how Anwendungsfall transactions are processed. One entry point queues a parsed ITPBase
 * object and returns a VXMessageType at once. Another restarts the actions for an unprocessed load
 * held in a Monitoring. Two more turn a TXASBERType into a TXANLNType and a TXASKONType into a
 * TXUEBERKONType, failing with PVLightException or a thrown TXAMsg.
 */
package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Anwendungsfall;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;
import vdv.ka.pv._2.TXAMsg;

public interface AFProcessor {
	public VXMessageType enqueueTransactionForProcessing(ITPBase xmlObject, Anwendungsfall<?> af) ;
	
	public void startReExecutingAFActions(Monitoring unprocessedKVPLoad) ;
	
	public TXANLNType txAsberProcessing(TXASBERType transaktion, Anwendungsfall<?> af) throws PVLightException, TXAMsg ;
	
	public TXUEBERKONType txAskonProcessing(TXASKONType txaskon, Anwendungsfall<?> af) throws PVLightException, TXAMsg ;
}

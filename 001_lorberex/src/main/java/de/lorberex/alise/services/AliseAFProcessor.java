/*
 * Declares the two ALISE request entry points on top of AFProcessor: each takes a parsed request
 * plus its Anwendungsfall and returns the typed synchronous response, or signals rejection by
 * throwing TXAMsg.
 */
package de.lorberex.alise.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.services.AFProcessor;

import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXAMLType;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.ion._2.TXASType;
import vdv.ka.pv_alise._2.TXAMsg;

public interface AliseAFProcessor extends AFProcessor {
	TXAMLType txAsProcessing(TXASType typ, Anwendungsfall<?> afByVDVIdentifier) throws PVLightException, TXAMsg;
	TXAMDLType txAsamdlProcessing(TXASAMDLType130 typ, Anwendungsfall<?> afByVDVIdentifier) throws PVLightException, TXAMsg;
}

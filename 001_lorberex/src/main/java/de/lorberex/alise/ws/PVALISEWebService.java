/*
 * Exposes the PV-ALISE SOAP port and hands each supported request straight to the manager bean
 * qualified as pvALISEManager, returning its answer unchanged. The AFREIMITBER and plain AMK
 * operations are answered with Utility's VX_255 message without reading the request. Apart from
 * the manager reference the class keeps no state.
 */
package de.lorberex.alise.ws;

import de.lorberex.alise.ws.manager.IPVALISEManager;
import de.lorberex.util.Utility;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXAFREIBERType;
import vdv.ka.alise._2.TXAFREIMITBERType;
import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXAMKType;
import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TXAMLType;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXASType;
import vdv.ka.pv_alise._2.PVALISEPortType;
import vdv.ka.pv_alise._2.TXAMsg;

/**
 * These values set the published service name, port name and namespace. BARE parameter style means
 * each operation receives the whole request document as its single argument.
 */
@WebService(serviceName = "PV-ALISE-Services", portName = "PVPortALISE", targetNamespace = "http://vdv/ka/pv-alise/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public class PVALISEWebService implements PVALISEPortType
{

	/**
	 * Spring injects this bean. Every delegating method depends on it, so the class must be
	 * created through Spring rather than with new.
	 */
	@Autowired
	@Qualifier("pvALISEManager")
	private IPVALISEManager pvAliseManager;

	/**
	 * Diese Methode ist für TXAAUFBERType implementiert
	 */
	@Override
	public VXMessageType reqAAUFBER(final TXAAUFBERType aaufberReq)
	{
		return this.pvAliseManager.reqAAUFBER(aaufberReq);
	}

	/**
	 * Diese Methode ist für TXEAUFBERType implementiert
	 */
	@Override
	public VXMessageType reqEAUFBER(final TXEAUFBERType eaufberReq)
	{
		return this.pvAliseManager.reqEAUFBER(eaufberReq);
	}

	/**
	 * Diese Methode ist für TXRAUFBERType implementiert
	 */
	@Override
	public VXMessageType reqRAUFBER(final TXRAUFBERType raufberReq)
	{
		return this.pvAliseManager.reqRAUFBER(raufberReq);
	}

	/**
	 * Diese Methode ist für TXAFREIBERType implementiert
	 */
	@Override
	public VXMessageType reqAFREIBER(final TXAFREIBERType afreiberReq)
	{
		return this.pvAliseManager.reqAFREIBER(afreiberReq);
	}

	/**
	 * Diese Methode ist für TXAFREIMITBERType nicht implementiert
	 */
	@Override
	public VXMessageType reqAFREIMITBER(final TXAFREIMITBERType afreimitberReq)
	{
		// Returns the shared VX_255 reply for any request. The request is neither checked nor
		// stored.
		return Utility.VXMessage.VX_255.getVXMessage();
	}

	/**
	 * Diese Methode ist für TXAMKType nicht implementiert
	 */
	@Override
	public VXMessageType reqAMK(final TXAMKType amkReq)
	{
		return Utility.VXMessage.VX_255.getVXMessage();
	}

	/**
	 * Diese Methode ist für TXASAMLType implementiert
	 */
	@Override
	public TXAMLType resAML(final TXASType asamlReq) throws TXAMsg
	{
		// Unlike the req operations, this one answers with a TXAMLType document. The port declares
		// TXAMsg as the fault it may raise.
		return this.pvAliseManager.resAML(asamlReq);
	}

	@Override
	public TXAMDLType resAMDL(final TXASType asamdlReq) throws TXAMsg
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Diese Methode ist für TXASAMDLType 1.3.0 implementiert
	 */
	@Override
	public TXAMDLType resAMDL_1_3_0(final TXASAMDLType130 asamdlReq130) throws TXAMsg
	{
		// The 1.3.0 variant has its own request type and goes to the manager's resAMDL130.
		return this.pvAliseManager.resAMDL130(asamdlReq130);
	}
	
	/**
	 * Diese Methode ist für TXAMKType 1.3.0 implementiert
	 */
	@Override
	public VXMessageType reqAMK_1_3_0(TXAMKType130 amkReq130) {
		// The 1.3.0 AMK request is delegated, while the older reqAMK above only returns VX_255.
		return this.pvAliseManager.reqAMK130(amkReq130);
	}

	

}

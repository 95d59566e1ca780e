/* Stand-in for the VDV-KA schema class vdv.ka.pv_alise._2.PVALISEPortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements (de.lorberex.alise.ws.PVALISEWebService). */
package vdv.ka.pv_alise._2;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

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

@WebService(name = "PVALISEPortType", targetNamespace = "http://vdv/ka/pv-alise/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PVALISEPortType {

	@WebMethod(operationName = "reqAAUFBER", action = "reqAAUFBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqAAUFBER(@WebParam(name = "TXAAUFBER", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXAAUFBERType parameters);

	@WebMethod(operationName = "reqEAUFBER", action = "reqEAUFBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqEAUFBER(@WebParam(name = "TXEAUFBER", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXEAUFBERType parameters);

	@WebMethod(operationName = "reqRAUFBER", action = "reqRAUFBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqRAUFBER(@WebParam(name = "TXRAUFBER", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXRAUFBERType parameters);

	@WebMethod(operationName = "reqAFREIBER", action = "reqAFREIBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqAFREIBER(@WebParam(name = "TXAFREIBER", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXAFREIBERType parameters);

	@WebMethod(operationName = "reqAFREIMITBER", action = "reqAFREIMITBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqAFREIMITBER(@WebParam(name = "TXAFREIMITBER", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXAFREIMITBERType parameters);

	@WebMethod(operationName = "reqAMK", action = "reqAMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqAMK(@WebParam(name = "TXAMK", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXAMKType parameters);

	@WebMethod(operationName = "resAML", action = "resAML")
	@WebResult(name = "TXAML", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public TXAMLType resAML(@WebParam(name = "TXASAML", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXASType parameters) throws TXAMsg;

	@WebMethod(operationName = "resAMDL", action = "resAMDL")
	@WebResult(name = "TXAMDL", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public TXAMDLType resAMDL(@WebParam(name = "TXASAMDL", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXASType parameters) throws TXAMsg;

	@WebMethod(operationName = "resAMDL_1_3_0", action = "resAMDL_1_3_0")
	@WebResult(name = "TXAMDL", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public TXAMDLType resAMDL_1_3_0(@WebParam(name = "TXASAMDL130", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXASAMDLType130 parameters) throws TXAMsg;

	@WebMethod(operationName = "reqAMK_1_3_0", action = "reqAMK_1_3_0")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters")
	public VXMessageType reqAMK_1_3_0(@WebParam(name = "TXAMK130", targetNamespace = "http://vdv/ka/pv-alise/2", partName = "parameters") TXAMKType130 parameters);
}

/* Stand-in for the VDV-KA schema class vdv.ka.kvp_alise._2.KVPALISEPortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light calls (reached by parameter class through AbstractWSClient). */
package vdv.ka.kvp_alise._2;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.alise._2.TXAFREIMITBERType;
import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;

/**
 * The ALISE port interface has the same shape: each of its four operations sends one bare request
 * element in the kvp-alise namespace and gets a VXMessage element back, with the operation name as
 * SOAP action.
 */
@WebService(name = "KVPALISEPortType", targetNamespace = "http://vdv/ka/kvp-alise/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface KVPALISEPortType {

	@WebMethod(operationName = "reqABER", action = "reqABER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters")
	public VXMessageType reqABER(@WebParam(name = "TXABER", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters") TXABERType parameters);

	@WebMethod(operationName = "reqAMBER", action = "reqAMBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters")
	public VXMessageType reqAMBER(@WebParam(name = "TXAMBER", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters") TXAMBERType parameters);

	@WebMethod(operationName = "reqAFREIMITBER", action = "reqAFREIMITBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters")
	public VXMessageType reqAFREIMITBER(@WebParam(name = "TXAFREIMITBER", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters") TXAFREIMITBERType parameters);

	@WebMethod(operationName = "reqAMK_1_3_0", action = "reqAMK_1_3_0")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters")
	public VXMessageType reqAMK_1_3_0(@WebParam(name = "TXAMK130", targetNamespace = "http://vdv/ka/kvp-alise/2", partName = "parameters") TXAMKType130 parameters);
}

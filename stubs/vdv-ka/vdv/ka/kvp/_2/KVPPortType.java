/* Stand-in for the VDV-KA port interface vdv.ka.kvp._2.KVPPortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements or calls, directly or by reflection (AbstractWSClient: by parameter class or by method name). */
package vdv.ka.kvp._2;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSAANFSYMKType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXBEKODLType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;
import vdv.ka.kvp_dl_pv._2.TXSAANFBType;
import vdv.ka.kvp_dl_pv._2.TXSANFBType;

/**
 * Declares the KVP service endpoint interface as JAX-WS reads it. With the document/literal bare
 * binding, each operation sends its whole request as one SOAP body element in the kvp namespace
 * and gets back one VXMessage element. The SOAP action of each operation equals its operation
 * name.
 */
@WebService(name = "KVPPortType", targetNamespace = "http://vdv/ka/kvp/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface KVPPortType {

	@WebMethod(operationName = "reqA", action = "reqA")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqA(@WebParam(name = "TXA", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXAType parameters);

	@WebMethod(operationName = "reqB", action = "reqB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqB(@WebParam(name = "TXB", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXBType parameters);

	@WebMethod(operationName = "reqBEKODL", action = "reqBEKODL")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqBEKODL(@WebParam(name = "TXBEKODL", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXBEKODLType parameters);

	@WebMethod(operationName = "reqEBER", action = "reqEBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqEBER(@WebParam(name = "TXEBER", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXEBERType parameters);

	@WebMethod(operationName = "reqRBER", action = "reqRBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqRBER(@WebParam(name = "TXRBER", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXRBERType parameters);

	@WebMethod(operationName = "reqRMBER", action = "reqRMBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqRMBER(@WebParam(name = "TXRMBER", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXRMBERType parameters);

	@WebMethod(operationName = "reqEMBER", action = "reqEMBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqEMBER(@WebParam(name = "TXEMBER", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXEMBERType parameters);

	@WebMethod(operationName = "reqBEKOKVP", action = "reqBEKOKVP")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqBEKOKVP(@WebParam(name = "TXBEKOKVP", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXBEWEBKOKVPType parameters);

	@WebMethod(operationName = "reqGKO", action = "reqGKO")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqGKO(@WebParam(name = "TXGKO", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXGKOType parameters);

	@WebMethod(operationName = "reqGWEB", action = "reqGWEB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqGWEB(@WebParam(name = "TXGWEB", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXGWEBType parameters);

	@WebMethod(operationName = "reqLPEB", action = "reqLPEB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqLPEB(@WebParam(name = "TXLPEB", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXLPEBType parameters);

	@WebMethod(operationName = "reqAENBER", action = "reqAENBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqAENBER(@WebParam(name = "TXAENBER", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXAENBERType parameters);

	@WebMethod(operationName = "reqSANFB", action = "reqSANFB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSANFB(@WebParam(name = "TXSANFB", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSANFBType parameters);

	@WebMethod(operationName = "reqSAANFB", action = "reqSAANFB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSAANFB(@WebParam(name = "TXSAANFB", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSAANFBType parameters);

	@WebMethod(operationName = "reqSNAWB", action = "reqSNAWB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSNAWB(@WebParam(name = "TXSNAWB", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSNAWBReqType parameters);

	@WebMethod(operationName = "reqSANFSYMK", action = "reqSANFSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSANFSYMK(@WebParam(name = "TXSANFSYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSANFSYMKType parameters);

	@WebMethod(operationName = "reqSANFASYMK", action = "reqSANFASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSANFASYMK(@WebParam(name = "TXSANFASYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSANFASYMKType parameters);

	@WebMethod(operationName = "reqSAANFSYMK", action = "reqSAANFSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSAANFSYMK(@WebParam(name = "TXSAANFSYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSAANFSYMKType parameters);

	@WebMethod(operationName = "reqSAANFASYMK", action = "reqSAANFASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSAANFASYMK(@WebParam(name = "TXSAANFASYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSAANFASYMKType parameters);

	@WebMethod(operationName = "reqSMITSYMK", action = "reqSMITSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSMITSYMK(@WebParam(name = "TXSMITSYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSMITSYMKType parameters);

	@WebMethod(operationName = "reqSMITASYMK", action = "reqSMITASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSMITASYMK(@WebParam(name = "TXSMITASYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSMITASYMKType parameters);

	@WebMethod(operationName = "reqSFREIMITSYMK", action = "reqSFREIMITSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSFREIMITSYMK(@WebParam(name = "TXSFREIMITSYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSFREIMITSYMKType parameters);

	@WebMethod(operationName = "reqSFREIMITASYMK", action = "reqSFREIMITASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters")
	VXMessageType reqSFREIMITASYMK(@WebParam(name = "TXSFREIMITASYMK", targetNamespace = "http://vdv/ka/kvp/2", partName = "parameters") TXSFREIMITASYMKType parameters);
}

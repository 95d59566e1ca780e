/* Stand-in for the VDV-KA schema class vdv.ka.pv._2.PVPortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements or calls. */
package vdv.ka.pv._2;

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
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXAUSEFSType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXQEFSType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITOType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;
import vdv.ka.kvp_dl_pv._2.TXSMITBType;
import vdv.ka.kvp_dl_pv._2.TXSMITOType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;

@WebService(name = "PVPortType", targetNamespace = "http://vdv/ka/pv/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PVPortType {

	@WebMethod(operationName = "reqABER", action = "reqABER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqABER(@WebParam(name = "TXABER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXABERType parameters);

	@WebMethod(operationName = "reqEBER", action = "reqEBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqEBER(@WebParam(name = "TXEBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXEBERType parameters);

	@WebMethod(operationName = "reqRBER", action = "reqRBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqRBER(@WebParam(name = "TXRBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXRBERType parameters);

	@WebMethod(operationName = "reqBEKOKVP", action = "reqBEKOKVP")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqBEKOKVP(@WebParam(name = "TXBEKOKVP", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXBEWEBKOKVPType parameters);

	@WebMethod(operationName = "reqBEWEBKVP", action = "reqBEWEBKVP")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqBEWEBKVP(@WebParam(name = "TXBEWEBKVP", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXBEWEBKOKVPType parameters);

	@WebMethod(operationName = "reqB", action = "reqB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqB(@WebParam(name = "TXB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXBType parameters);

	@WebMethod(operationName = "reqA", action = "reqA")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqA(@WebParam(name = "TXA", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXAType parameters);

	@WebMethod(operationName = "reqSANFSYMK", action = "reqSANFSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSANFSYMK(@WebParam(name = "TXSANFSYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSANFSYMKType parameters);

	@WebMethod(operationName = "reqSANFASYMK", action = "reqSANFASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSANFASYMK(@WebParam(name = "TXSANFASYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSANFASYMKType parameters);

	@WebMethod(operationName = "reqSAANFASYMK", action = "reqSAANFASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSAANFASYMK(@WebParam(name = "TXSAANFASYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSAANFASYMKType parameters);

	@WebMethod(operationName = "reqSAANFSYMK", action = "reqSAANFSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSAANFSYMK(@WebParam(name = "TXSAANFSYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSAANFSYMKType parameters);

	@WebMethod(operationName = "reqAENBER", action = "reqAENBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqAENBER(@WebParam(name = "TXAENBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXAENBERType parameters);

	@WebMethod(operationName = "reqGWEB", action = "reqGWEB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqGWEB(@WebParam(name = "TXGWEB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXGWEBType parameters);

	@WebMethod(operationName = "reqGKO", action = "reqGKO")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqGKO(@WebParam(name = "TXGKO", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXGKOType parameters);

	@WebMethod(operationName = "reqLPEB", action = "reqLPEB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqLPEB(@WebParam(name = "TXLPEB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXLPEBType parameters);

	@WebMethod(operationName = "reqTRANSABBRUCH", action = "reqTRANSABBRUCH")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqTRANSABBRUCH(@WebParam(name = "TXTRANSABBRUCH", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXTRANSABBRUCHType parameters);

	@WebMethod(operationName = "reqQBERLN", action = "reqQBERLN")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqQBERLN(@WebParam(name = "TXQBERLN", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXQBERLNType parameters);

	@WebMethod(operationName = "reqQEFS", action = "reqQEFS")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqQEFS(@WebParam(name = "TXQEFS", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXQEFSType parameters);

	@WebMethod(operationName = "reqAEBER", action = "reqAEBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqAEBER(@WebParam(name = "TXAEBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXAEBERType parameters);

	@WebMethod(operationName = "reqSFREIMITB", action = "reqSFREIMITB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSFREIMITB(@WebParam(name = "TXSFREIMITB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSFREIMITBType parameters);

	@WebMethod(operationName = "reqSFREIMITASYMK", action = "reqSFREIMITASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSFREIMITASYMK(@WebParam(name = "TXSFREIMITASYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSFREIMITASYMKType parameters);

	@WebMethod(operationName = "reqSFREIMITSYMK", action = "reqSFREIMITSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSFREIMITSYMK(@WebParam(name = "TXSFREIMITSYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSFREIMITSYMKType parameters);

	@WebMethod(operationName = "reqSFREIMITO", action = "reqSFREIMITO")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSFREIMITO(@WebParam(name = "TXSFREIMITO", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSFREIMITOType parameters);

	@WebMethod(operationName = "reqSMITO", action = "reqSMITO")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSMITO(@WebParam(name = "TXSMITO", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSMITOType parameters);

	@WebMethod(operationName = "reqSMITB", action = "reqSMITB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSMITB(@WebParam(name = "TXSMITB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSMITBType parameters);

	@WebMethod(operationName = "reqSMITASYMK", action = "reqSMITASYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSMITASYMK(@WebParam(name = "TXSMITASYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSMITASYMKType parameters);

	@WebMethod(operationName = "reqSMITSYMK", action = "reqSMITSYMK")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSMITSYMK(@WebParam(name = "TXSMITSYMK", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSMITSYMKType parameters);

	@WebMethod(operationName = "resAUSEFS", action = "resAUSEFS")
	@WebResult(name = "TXAUSEFS", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public TXAUSEFSType resAUSEFS(@WebParam(name = "TXASBEREFS", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXASBERType parameters) throws TXAMsg;

	@WebMethod(operationName = "resANLN", action = "resANLN")
	@WebResult(name = "TXANLN", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public TXANLNType resANLN(@WebParam(name = "TXASBERAFB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXASBERType parameters) throws TXAMsg;

	@WebMethod(operationName = "resUEBERKON", action = "resUEBERKON")
	@WebResult(name = "TXUEBERKON", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public TXUEBERKONType resUEBERKON(@WebParam(name = "TXASKON", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXASKONType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqSMITS", action = "reqSMITS")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSMITS(@WebParam(name = "TXSMITS", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSMITSType parameters);

	@WebMethod(operationName = "reqSFREIMITS", action = "reqSFREIMITS")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSFREIMITS(@WebParam(name = "TXSFREIMITS", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSFREIMITSType parameters);

	@WebMethod(operationName = "reqEMBER", action = "reqEMBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqEMBER(@WebParam(name = "TXEMBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXEMBERType parameters);

	@WebMethod(operationName = "reqAMBER", action = "reqAMBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqAMBER(@WebParam(name = "TXAMBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXAMBERType parameters);

	@WebMethod(operationName = "reqRMBER", action = "reqRMBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqRMBER(@WebParam(name = "TXRMBER", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXRMBERType parameters);

	@WebMethod(operationName = "reqSNAWB", action = "reqSNAWB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters")
	public VXMessageType reqSNAWB(@WebParam(name = "TXSNAWB", targetNamespace = "http://vdv/ka/pv/2", partName = "parameters") TXSNAWBReqType parameters);
}

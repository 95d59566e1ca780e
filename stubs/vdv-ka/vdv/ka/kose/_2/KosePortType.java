/* Stand-in for the VDV-KA port interface vdv.ka.kose._2.KosePortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements or calls, directly or by reflection (AbstractWSClient: by parameter class or by method name). */
package vdv.ka.kose._2;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXDEABERReqType;

@WebService(name = "KosePortType", targetNamespace = "http://vdv/ka/kose/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface KosePortType {

	@WebMethod(operationName = "reqA", action = "reqA")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	VXMessageType reqA(@WebParam(name = "TXA", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXAType parameters);

	@WebMethod(operationName = "reqB", action = "reqB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	VXMessageType reqB(@WebParam(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXBType parameters);

	@WebMethod(operationName = "reqDEABER", action = "reqDEABER")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqDEABER(@WebParam(name = "TXDEABERREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXDEABERReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqKK", action = "reqKK")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqKK(@WebParam(name = "TXKKREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXKKReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqKKDEA", action = "reqKKDEA")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqKKDEA(@WebParam(name = "TXKKDEAREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXKKDEAReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqKKPRODLIST", action = "reqKKPRODLIST")
	@WebResult(name = "TXKKPRODLISTRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXKKPRODLISTRespType reqKKPRODLIST(@WebParam(name = "TXKKPRODLISTREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXKKPRODLISTReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqSAUFKSYM", action = "reqSAUFKSYM")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqSAUFKSYM(@WebParam(name = "TXSAUFKSYMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSAUFKSYMReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqSAUFKASYM", action = "reqSAUFKASYM")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqSAUFKASYM(@WebParam(name = "TXSAUFKASYMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSAUFKASYMReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqSFREIKSYM", action = "reqSFREIKSYM")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqSFREIKSYM(@WebParam(name = "TXSFREIKSYMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSFREIKSYMReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "reqSFREIKASYM", action = "reqSFREIKASYM")
	@WebResult(name = "TXB", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXBType reqSFREIKASYM(@WebParam(name = "TXSFREIKASYMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSFREIKASYMReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSInfOrg", action = "resSInfOrg")
	@WebResult(name = "TXSINFORGRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSInfOrgRespType resSInfOrg(@WebParam(name = "TXSINFORGREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSInfOrgReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSInfBer", action = "resSInfBer")
	@WebResult(name = "TXSINFBERRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSInfBerRespType resSInfBer(@WebParam(name = "TXSINFBERREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSInfBerReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSNAWList", action = "resSNAWList")
	@WebResult(name = "TXSNAWLISTRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSNAWListRespType resSNAWList(@WebParam(name = "TXSNAWLISTREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSNAWListReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSLNM", action = "resSLNM")
	@WebResult(name = "TXSLNMRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSLNMRespType resSLNM(@WebParam(name = "TXSLNMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSLReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSLDNM", action = "resSLDNM")
	@WebResult(name = "TXSLDNMRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSLDNMRespType resSLDNM(@WebParam(name = "TXSLDNMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSLDNMReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSLKSym", action = "resSLKSym")
	@WebResult(name = "TXSLKSYMRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSLKSymRespType resSLKSym(@WebParam(name = "TXSLKSYMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSLReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSLKAsym", action = "resSLKAsym")
	@WebResult(name = "TXSLKASYMRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSLKAsymRespType resSLKAsym(@WebParam(name = "TXSLKASYMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSLReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSLOrg", action = "resSLOrg")
	@WebResult(name = "TXSLORGRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSLOrgRespType resSLOrg(@WebParam(name = "TXSLORGREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSLReqType parameters) throws TXAMsg;

	@WebMethod(operationName = "resSLSam", action = "resSLSam")
	@WebResult(name = "TXSLSAMRESP", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters")
	TXSLSamRespType resSLSam(@WebParam(name = "TXSLSAMREQ", targetNamespace = "http://vdv/ka/kose/2", partName = "parameters") TXSLReqType parameters) throws TXAMsg;
}

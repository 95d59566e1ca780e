/* Stand-in for the VDV-KA schema class vdv.ka.ah._2.AHPortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements or calls. */
package vdv.ka.ah._2;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;

@WebService(name = "AHPortType", targetNamespace = "http://vdv/ka/ah/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AHPortType {

	@WebMethod(operationName = "ermittleOrgListe", action = "ermittleOrgListe")
	@WebResult(name = "TXLKAORG", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters")
	public TXLKAORGType ermittleOrgListe(@WebParam(name = "TXLKAORGREQ", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters") TXLKAORGReqType parameters);

	@WebMethod(operationName = "reqSANFS", action = "reqSANFS")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters")
	public VXMessageType reqSANFS(@WebParam(name = "TXSANFS", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters") TXSANFSType parameters);

	@WebMethod(operationName = "reqSAANFS", action = "reqSAANFS")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters")
	public VXMessageType reqSAANFS(@WebParam(name = "TXSAANFS", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters") TXSAANFSType parameters);

	@WebMethod(operationName = "reqA", action = "reqA")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters")
	public VXMessageType reqA(@WebParam(name = "TXA", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters") TXAType parameters);

	@WebMethod(operationName = "reqB", action = "reqB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters")
	public VXMessageType reqB(@WebParam(name = "TXB", targetNamespace = "http://vdv/ka/ah/2", partName = "parameters") TXBType parameters);
}

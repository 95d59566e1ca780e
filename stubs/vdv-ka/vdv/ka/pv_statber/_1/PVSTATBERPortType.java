/* Stand-in for the VDV-KA schema class vdv.ka.pv_statber._1.PVSTATBERPortType (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements or calls. */
package vdv.ka.pv_statber._1;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;
import vdv.ka.statber._1.TXUESTBERType;
import vdv.ka.statber._1.TXZERTLType;

@WebService(name = "PVSTATBERPortType", targetNamespace = "http://vdv/ka/pv-statber/1")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PVSTATBERPortType {

	@WebMethod(operationName = "reqASTBER", action = "reqASTBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqASTBER(@WebParam(name = "TXASTBER", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXASTBERType parameters);

	@WebMethod(operationName = "reqESTBER", action = "reqESTBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqESTBER(@WebParam(name = "TXESTBER", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXESTBERType parameters);

	@WebMethod(operationName = "reqRSTBER", action = "reqRSTBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqRSTBER(@WebParam(name = "TXRSTBER", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXRSTBERType parameters);

	@WebMethod(operationName = "reqUESTBER", action = "reqUESTBER")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqUESTBER(@WebParam(name = "TXUESTBER", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXUESTBERType parameters);

	@WebMethod(operationName = "reqZERTL", action = "reqZERTL")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqZERTL(@WebParam(name = "TXZERTL", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXZERTLType parameters);

	@WebMethod(operationName = "reqB", action = "reqB")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqB(@WebParam(name = "TXB", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXBType parameters);

	@WebMethod(operationName = "reqA", action = "reqA")
	@WebResult(name = "VXMessage", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters")
	public VXMessageType reqA(@WebParam(name = "TXA", targetNamespace = "http://vdv/ka/pv-statber/1", partName = "parameters") TXAType parameters);
}

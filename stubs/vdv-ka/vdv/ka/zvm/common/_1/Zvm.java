/* Stand-in for the VDV-KA schema class vdv.ka.zvm.common._1.Zvm (generated from the VDV-KA WSDL, which is not available here); the operations PV Light implements or calls. */
package vdv.ka.zvm.common._1;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "Zvm", targetNamespace = "http://vdv/ka/zvm/common/1")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface Zvm {

	@WebMethod(operationName = "diensteAnmelden", action = "diensteAnmelden")
	@WebResult(name = "DiensteAnmeldenResp", targetNamespace = "http://vdv/ka/zvm/common/1", partName = "parameters")
	public DiensteAnmeldenRespType diensteAnmelden(@WebParam(name = "DiensteAnmeldenReq", targetNamespace = "http://vdv/ka/zvm/common/1", partName = "parameters") DiensteAnmeldenReqType parameters);

	@WebMethod(operationName = "diensteAbmelden", action = "diensteAbmelden")
	@WebResult(name = "DiensteAbmeldenResp", targetNamespace = "http://vdv/ka/zvm/common/1", partName = "parameters")
	public DiensteAbmeldenRespType diensteAbmelden(@WebParam(name = "DiensteAbmeldenReq", targetNamespace = "http://vdv/ka/zvm/common/1", partName = "parameters") DiensteAbmeldenReqType parameters);
}

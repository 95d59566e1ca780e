/* Stand-in for the VDV-KA schema class vdv.ka.pv._2.TXAMsg (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.pv._2;

import javax.xml.ws.WebFault;

import vdv.ka.ion._2.TXAType;

@WebFault(name = "TXA", targetNamespace = "http://vdv/ka/pv/2")
public class TXAMsg extends Exception {

	private static final long serialVersionUID = 1L;

	private TXAType faultInfo;

	public TXAMsg(String message, TXAType faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public TXAMsg(String message, TXAType faultInfo, Throwable cause) {
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	public TXAType getFaultInfo() {
		return faultInfo;
	}
}

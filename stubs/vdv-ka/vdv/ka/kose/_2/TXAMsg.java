/* Stand-in for the VDV-KA fault class vdv.ka.kose._2.TXAMsg (the TXA fault of the KOSE WSDL, which is not available here; not named in PV Light, which reads getFaultInfo() by reflection): lets the synchronous KOSE operations deliver a TXA rejection as TXAType. */
package vdv.ka.kose._2;

import javax.xml.ws.WebFault;

import vdv.ka.ion._2.TXAType;

@WebFault(name = "TXA", targetNamespace = "http://vdv/ka/kose/2")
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

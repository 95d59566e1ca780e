/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.ObjectFactory (generated from the VDV-KA XSD, which is not available here); only the create methods PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public IONTXHEADERType createIONTXHEADERType() {
		return new IONTXHEADERType();
	}

	public IONTransaktionIDType createIONTransaktionIDType() {
		return new IONTransaktionIDType();
	}

	public TXBASEType createTXBASEType() {
		return new TXBASEType();
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.ObjectFactory (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public TXBEKODLType createTXBEKODLType() {
		return new TXBEKODLType();
	}

	public TXEBERType createTXEBERType() {
		return new TXEBERType();
	}

	public TXPPType createTXPPType() {
		return new TXPPType();
	}
}

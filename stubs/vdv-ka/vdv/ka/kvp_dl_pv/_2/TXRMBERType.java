/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXRMBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXRMBERType")
public class TXRMBERType extends TXRBERType {

	private static final long serialVersionUID = 1L;

	protected TXABKEYType txAbkey;

	public TXRMBERType() {
	}

	public TXABKEYType getTxAbkey() {
		return txAbkey;
	}
}

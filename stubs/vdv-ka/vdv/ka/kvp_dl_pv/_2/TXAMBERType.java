/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXAMBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAMBERType")
public class TXAMBERType extends TXABERType {

	private static final long serialVersionUID = 1L;

	protected TXABKEYType txAbkey;

	public TXAMBERType() {
	}

	public TXABKEYType getTxAbkey() {
		return txAbkey;
	}
}

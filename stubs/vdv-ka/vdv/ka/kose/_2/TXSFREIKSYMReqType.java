/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSFREIKSYMReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSFREIKSYMReqType")
public class TXSFREIKSYMReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected SymSchluesselIDType keySperrkandidat;

	public TXSFREIKSYMReqType() {
	}

	public SymSchluesselIDType getKeySperrkandidat() {
		return keySperrkandidat;
	}

	public void setKeySperrkandidat(SymSchluesselIDType value) {
		this.keySperrkandidat = value;
	}
}

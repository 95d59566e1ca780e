/* Stand-in for the VDV-KA schema class vdv.ka.zvm.common._1.DiensteAbmeldenRespType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.zvm.common._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TPBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiensteAbmeldenRespType")
public class DiensteAbmeldenRespType extends TPBase {

	private static final long serialVersionUID = 1L;

	protected DiensteAnmeldenResponseResult ergebnis;

	public DiensteAbmeldenRespType() {
	}

	public DiensteAnmeldenResponseResult getErgebnis() {
		return ergebnis;
	}

	public void setErgebnis(DiensteAnmeldenResponseResult value) {
		this.ergebnis = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.zvm.common._1.DiensteAnmeldenRespType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.zvm.common._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TPBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiensteAnmeldenRespType")
public class DiensteAnmeldenRespType extends TPBase {

	private static final long serialVersionUID = 1L;

	protected DiensteAnmeldenResponseResult ergebnis;

	public DiensteAnmeldenRespType() {
	}

	public DiensteAnmeldenResponseResult getErgebnis() {
		return ergebnis;
	}

	public void setErgebnis(DiensteAnmeldenResponseResult value) {
		this.ergebnis = value;
	}
}

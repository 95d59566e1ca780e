/* Stand-in for the VDV-KA schema class vdv.ka.ah._2.TXLKAORGSLDATAType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ah._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXLKAORGSLDATAType")
public class TXLKAORGSLDATAType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected byte[] daten;

	public TXLKAORGSLDATAType() {
	}

	public byte[] getDaten() {
		return daten;
	}

	public void setDaten(byte[] value) {
		this.daten = value;
	}
}

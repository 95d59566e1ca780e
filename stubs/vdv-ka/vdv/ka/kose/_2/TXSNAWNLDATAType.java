/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSNAWNLDATAType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSNAWNLDATAType")
public class TXSNAWNLDATAType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected byte[] daten;

	public TXSNAWNLDATAType() {
	}

	public byte[] getDaten() {
		return daten;
	}

	public void setDaten(byte[] value) {
		this.daten = value;
	}
}

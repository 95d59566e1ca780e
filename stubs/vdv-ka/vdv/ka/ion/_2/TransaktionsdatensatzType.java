/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TransaktionsdatensatzType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransaktionsdatensatzType")
public class TransaktionsdatensatzType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected byte[] transaktionsdaten;

	public TransaktionsdatensatzType() {
	}

	public byte[] getTransaktionsdaten() {
		return transaktionsdaten;
	}

	public void setTransaktionsdaten(byte[] value) {
		this.transaktionsdaten = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSLNMSLDATAType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.Sperrliste;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLNMSLDATAType")
public class TXSLNMSLDATAType implements Serializable, Sperrliste {

	private static final long serialVersionUID = 1L;

	protected byte[] daten;
	protected long zyklusNummer;

	public TXSLNMSLDATAType() {
	}

	public byte[] getDaten() {
		return daten;
	}

	public void setDaten(byte[] value) {
		this.daten = value;
	}

	public long getZyklusNummer() {
		return zyklusNummer;
	}

	public void setZyklusNummer(long value) {
		this.zyklusNummer = value;
	}

	public long getZyklusNummerVon() {
		return zyklusNummer;
	}

	public long getZyklusNummerBis() {
		return zyklusNummer;
	}
}

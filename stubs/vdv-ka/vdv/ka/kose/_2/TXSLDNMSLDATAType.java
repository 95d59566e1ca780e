/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSLDNMSLDATAType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.Sperrliste;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLDNMSLDATAType")
public class TXSLDNMSLDATAType implements Serializable, Sperrliste {

	private static final long serialVersionUID = 1L;

	protected byte[] daten;
	protected long zyklusNummerVon;
	protected long zyklusNummerBis;

	public TXSLDNMSLDATAType() {
	}

	public byte[] getDaten() {
		return daten;
	}

	public void setDaten(byte[] value) {
		this.daten = value;
	}

	public long getZyklusNummerVon() {
		return zyklusNummerVon;
	}

	public void setZyklusNummerVon(long value) {
		this.zyklusNummerVon = value;
	}

	public long getZyklusNummerBis() {
		return zyklusNummerBis;
	}

	public void setZyklusNummerBis(long value) {
		this.zyklusNummerBis = value;
	}

	public long getZyklusNummer() {
		return zyklusNummerBis;
	}
}

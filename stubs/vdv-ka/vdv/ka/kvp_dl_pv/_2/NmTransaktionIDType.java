/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.NmTransaktionIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NmTransaktionIDType")
public class NmTransaktionIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long samidSamNummer;
	protected long samSequenznummer;

	public NmTransaktionIDType() {
	}

	public long getSAMIDSamNummer() {
		return samidSamNummer;
	}

	public void setSAMIDSamNummer(long value) {
		this.samidSamNummer = value;
	}

	public long getSamSequenznummer() {
		return samSequenznummer;
	}

	public void setSamSequenznummer(long value) {
		this.samSequenznummer = value;
	}
}

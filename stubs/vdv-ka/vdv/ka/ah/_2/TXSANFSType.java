/* Stand-in for the VDV-KA schema class vdv.ka.ah._2.TXSANFSType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ah._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSANFSType")
public class TXSANFSType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected long samSequenznummer;
	protected long samSperrkandidat;
	protected int sperrSperrgrund;

	public TXSANFSType() {
	}

	public long getSamSequenznummer() {
		return samSequenznummer;
	}

	public void setSamSequenznummer(long value) {
		this.samSequenznummer = value;
	}

	public long getSamSperrkandidat() {
		return samSperrkandidat;
	}

	public void setSamSperrkandidat(long value) {
		this.samSperrkandidat = value;
	}

	public int getSperrSperrgrund() {
		return sperrSperrgrund;
	}

	public void setSperrSperrgrund(int value) {
		this.sperrSperrgrund = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLSAMType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLSAMType")
public class TXSLSAMType extends TxSLEntryBase {

	private static final long serialVersionUID = 1L;

	protected long samSperrkandidat;
	protected long samSequenznummer;

	public TXSLSAMType() {
	}

	public long getSamSperrkandidat() {
		return samSperrkandidat;
	}

	public void setSamSperrkandidat(long value) {
		this.samSperrkandidat = value;
	}

	public long getSamSequenznummer() {
		return samSequenznummer;
	}

	public void setSamSequenznummer(long value) {
		this.samSequenznummer = value;
	}
}

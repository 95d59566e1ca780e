/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXSMITSType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSMITSType")
public class TXSMITSType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected long samSperrkandidat;
	protected MitteilungCODEType sperrEntscheidung;

	public TXSMITSType() {
	}

	public long getSamSperrkandidat() {
		return samSperrkandidat;
	}

	public MitteilungCODEType getSperrEntscheidung() {
		return sperrEntscheidung;
	}

	public void setSamSperrkandidat(long value) {
		this.samSperrkandidat = value;
	}

	public void setSperrEntscheidung(MitteilungCODEType value) {
		this.sperrEntscheidung = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXSFREIMITBType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSFREIMITBType")
public class TXSFREIMITBType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berSperrkandidat;
	protected IONTransaktionIDType sperrAnforderungBezug;
	protected MitteilungCODEType sperrEntscheidung;

	public TXSFREIMITBType() {
	}

	public BerechtigungIDType getBerSperrkandidat() {
		return berSperrkandidat;
	}

	public IONTransaktionIDType getSperrAnforderungBezug() {
		return sperrAnforderungBezug;
	}

	public MitteilungCODEType getSperrEntscheidung() {
		return sperrEntscheidung;
	}

	public void setBerSperrkandidat(BerechtigungIDType value) {
		this.berSperrkandidat = value;
	}

	public void setSperrAnforderungBezug(IONTransaktionIDType value) {
		this.sperrAnforderungBezug = value;
	}

	public void setSperrEntscheidung(MitteilungCODEType value) {
		this.sperrEntscheidung = value;
	}
}

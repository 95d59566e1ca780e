/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXSMITType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlSeeAlso({TXSMITSYMKType.class, TXSMITASYMKType.class, TXSFREIMITSYMKType.class, TXSFREIMITASYMKType.class})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSMITType")
public class TXSMITType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected IONTransaktionIDType sperrAnforderungBezug;
	protected MitteilungCODEType sperrEntscheidung;

	public TXSMITType() {
	}

	public IONTransaktionIDType getSperrAnforderungBezug() {
		return sperrAnforderungBezug;
	}

	public void setSperrAnforderungBezug(IONTransaktionIDType value) {
		this.sperrAnforderungBezug = value;
	}

	public MitteilungCODEType getSperrEntscheidung() {
		return sperrEntscheidung;
	}

	public void setSperrEntscheidung(MitteilungCODEType value) {
		this.sperrEntscheidung = value;
	}
}

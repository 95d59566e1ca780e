/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXAFREIMITBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAFREIMITBERType")
public class TXAFREIMITBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected short berSynchronNummer;

	public TXAFREIMITBERType() {
	}

	public BerechtigungIDType getBerBerechtigungID() {
		return berBerechtigungID;
	}

	public void setBerBerechtigungID(BerechtigungIDType value) {
		this.berBerechtigungID = value;
	}

	public short getBerSynchronNummer() {
		return berSynchronNummer;
	}

	public void setBerSynchronNummer(short value) {
		this.berSynchronNummer = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXAFREIBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAFREIBERType")
public class TXAFREIBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected short berSynchronNummer;

	public TXAFREIBERType() {
	}

	public BerechtigungIDType getBerBerechtigungID() {
		return berBerechtigungID;
	}

	public short getBerSynchronNummer() {
		return berSynchronNummer;
	}
}

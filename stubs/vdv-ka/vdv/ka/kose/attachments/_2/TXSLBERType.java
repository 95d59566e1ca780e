/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.kose.types._2.SperrModusType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLBERType")
public class TXSLBERType extends TxSLEntryBase {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected short berSynchronNummer;
	protected SperrModusType sperrModus;

	public TXSLBERType() {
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

	public SperrModusType getSperrModus() {
		return sperrModus;
	}

	public void setSperrModus(SperrModusType value) {
		this.sperrModus = value;
	}
}

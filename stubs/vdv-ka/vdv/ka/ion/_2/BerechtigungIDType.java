/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.BerechtigungIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BerechtigungIDType")
public class BerechtigungIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long berechtigungNummer;
	protected long kvpID;

	public BerechtigungIDType() {
	}

	public long getBerechtigungNummer() {
		return berechtigungNummer;
	}

	public void setBerechtigungNummer(long value) {
		this.berechtigungNummer = value;
	}

	public long getKvpID() {
		return kvpID;
	}

	public void setKvpID(long value) {
		this.kvpID = value;
	}

	public String getAsHex() {
		return String.format("%04X%08X", kvpID, berechtigungNummer);
	}
}

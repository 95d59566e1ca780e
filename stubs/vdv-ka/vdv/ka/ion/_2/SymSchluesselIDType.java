/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.SymSchluesselIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SymSchluesselIDType")
public class SymSchluesselIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long schluesselInhaberID;
	protected long schluesselNummer;
	protected long schluesselVersion;

	public SymSchluesselIDType() {
	}

	public long getSchluesselInhaberID() {
		return schluesselInhaberID;
	}

	public void setSchluesselInhaberID(long value) {
		this.schluesselInhaberID = value;
	}

	public long getSchluesselNummer() {
		return schluesselNummer;
	}

	public void setSchluesselNummer(long value) {
		this.schluesselNummer = value;
	}

	public long getSchluesselVersion() {
		return schluesselVersion;
	}

	public void setSchluesselVersion(long value) {
		this.schluesselVersion = value;
	}
}

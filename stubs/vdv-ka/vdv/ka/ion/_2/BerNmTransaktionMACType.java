/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.BerNmTransaktionMACType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BerNmTransaktionMACType")
public class BerNmTransaktionMACType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected SymSchluesselIDType berMACKVPSchluesselID;
	protected SymSchluesselIDType berMACPVSchluesselID;

	public BerNmTransaktionMACType() {
	}

	public SymSchluesselIDType getBerMACKVPSchluesselID() {
		return berMACKVPSchluesselID;
	}

	public void setBerMACKVPSchluesselID(SymSchluesselIDType value) {
		this.berMACKVPSchluesselID = value;
	}

	public SymSchluesselIDType getBerMACPVSchluesselID() {
		return berMACPVSchluesselID;
	}

	public void setBerMACPVSchluesselID(SymSchluesselIDType value) {
		this.berMACPVSchluesselID = value;
	}
}

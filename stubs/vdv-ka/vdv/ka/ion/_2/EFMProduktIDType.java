/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.EFMProduktIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EFMProduktIDType")
public class EFMProduktIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long organisationID;
	protected Long produktNummer;

	public EFMProduktIDType() {
	}

	public long getOrganisationID() {
		return organisationID;
	}

	public void setOrganisationID(long value) {
		this.organisationID = value;
	}

	public Long getProduktNummer() {
		return produktNummer;
	}

	public void setProduktNummer(Long value) {
		this.produktNummer = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.ah.types._2.OrganisationType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ah.types._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganisationType")
public class OrganisationType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String bezeichnung;
	protected List<KundenrolleType> kommunikationsPartnerRoute;
	protected String kurzbezeichnung;
	protected long orgId;

	public OrganisationType() {
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String value) {
		this.bezeichnung = value;
	}

	public List<KundenrolleType> getKommunikationsPartnerRoute() {
		if (kommunikationsPartnerRoute == null) {
			kommunikationsPartnerRoute = new ArrayList<KundenrolleType>();
		}
		return this.kommunikationsPartnerRoute;
	}

	public String getKurzbezeichnung() {
		return kurzbezeichnung;
	}

	public void setKurzbezeichnung(String value) {
		this.kurzbezeichnung = value;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long value) {
		this.orgId = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXASType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXASType")
public class TXASType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected Long transSendeAuftrag;
	protected long transSendeAuftragstyp;

	public TXASType() {
	}

	public Long getTransSendeAuftrag() {
		return transSendeAuftrag;
	}

	public void setTransSendeAuftrag(Long value) {
		this.transSendeAuftrag = value;
	}

	public long getTransSendeAuftragstyp() {
		return transSendeAuftragstyp;
	}

	public void setTransSendeAuftragstyp(long value) {
		this.transSendeAuftragstyp = value;
	}
}

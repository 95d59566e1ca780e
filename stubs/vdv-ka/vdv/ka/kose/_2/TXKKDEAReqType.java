/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXKKDEAReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXKKDEAReqType")
public class TXKKDEAReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected long orgAkzeptanzKandidat;
	protected EFMProduktIDType prodProduktID;

	public TXKKDEAReqType() {
	}

	public long getOrgAkzeptanzKandidat() {
		return orgAkzeptanzKandidat;
	}

	public void setOrgAkzeptanzKandidat(long value) {
		this.orgAkzeptanzKandidat = value;
	}

	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}

	public void setProdProduktID(EFMProduktIDType value) {
		this.prodProduktID = value;
	}
}

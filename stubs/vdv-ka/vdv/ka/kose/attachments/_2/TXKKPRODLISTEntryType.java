/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXKKPRODLISTEntryType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.EFMProduktIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXKKPRODLISTEntryType")
public class TXKKPRODLISTEntryType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long orgAkzeptanzKandidat;
	protected List<EFMProduktIDType> prodProduktID;

	public TXKKPRODLISTEntryType() {
	}

	public long getOrgAkzeptanzKandidat() {
		return orgAkzeptanzKandidat;
	}

	public void setOrgAkzeptanzKandidat(long value) {
		this.orgAkzeptanzKandidat = value;
	}

	public List<EFMProduktIDType> getProdProduktID() {
		if (prodProduktID == null) {
			prodProduktID = new ArrayList<EFMProduktIDType>();
		}
		return this.prodProduktID;
	}
}

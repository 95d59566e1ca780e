/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLORGType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLORGType")
public class TXSLORGType extends TxSLEntryBase {

	private static final long serialVersionUID = 1L;

	protected long orgSperrkandidat;

	public TXSLORGType() {
	}

	public long getOrgSperrkandidat() {
		return orgSperrkandidat;
	}

	public void setOrgSperrkandidat(long value) {
		this.orgSperrkandidat = value;
	}
}

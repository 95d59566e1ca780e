/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLOrgRespSLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TxSLAttachment;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLOrgRespSLType")
public class TXSLOrgRespSLType implements Serializable, TxSLAttachment {

	private static final long serialVersionUID = 1L;

	protected List<TXSLORGType> txslorg;

	public TXSLOrgRespSLType() {
	}

	public List<TXSLORGType> getTxslorg() {
		if (txslorg == null) {
			txslorg = new ArrayList<TXSLORGType>();
		}
		return this.txslorg;
	}
}

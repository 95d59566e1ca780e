/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLNMRespSLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TxSLAttachment;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLNMRespSLType")
public class TXSLNMRespSLType implements Serializable, TxSLAttachment {

	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "txslapp", type = TXSLAPPType.class),
		@XmlElement(name = "txslber", type = TXSLBERType.class)
	})
	protected List<Serializable> txslappOrTxslber;

	public TXSLNMRespSLType() {
	}

	public List<Serializable> getTxslappOrTxslber() {
		if (txslappOrTxslber == null) {
			txslappOrTxslber = new ArrayList<Serializable>();
		}
		return this.txslappOrTxslber;
	}
}

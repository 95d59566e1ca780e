/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLDNMRespSLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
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
@XmlType(name = "TXSLDNMRespSLType")
public class TXSLDNMRespSLType implements Serializable, TxSLAttachment {

	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "txsldapp", type = TXSLDAPPType.class),
		@XmlElement(name = "txsldber", type = TXSLDBERType.class)
	})
	protected List<Serializable> txsldappOrTxsldber;

	public TXSLDNMRespSLType() {
	}

	public List<Serializable> getTxsldappOrTxsldber() {
		if (txsldappOrTxsldber == null) {
			txsldappOrTxsldber = new ArrayList<Serializable>();
		}
		return this.txsldappOrTxsldber;
	}
}

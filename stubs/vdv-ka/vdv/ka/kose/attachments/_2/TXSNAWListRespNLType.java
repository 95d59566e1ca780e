/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSNAWListRespNLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSNAWListRespNLType")
public class TXSNAWListRespNLType implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "txnlapp", type = TXNLAPPType.class),
		@XmlElement(name = "txnlber", type = TXNLBERType.class)
	})
	protected List<Serializable> txnlappOrTxnlber;

	public TXSNAWListRespNLType() {
	}

	public List<Serializable> getTxnlappOrTxnlber() {
		if (txnlappOrTxnlber == null) {
			txnlappOrTxnlber = new ArrayList<Serializable>();
		}
		return this.txnlappOrTxnlber;
	}
}

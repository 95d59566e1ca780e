/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXAType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAType")
public class TXAType extends TXRETType {

	private static final long serialVersionUID = 1L;

	protected long transAblehnungGrund;

	public TXAType() {
	}

	public long getTransAblehnungGrund() {
		return transAblehnungGrund;
	}

	public void setTransAblehnungGrund(long value) {
		this.transAblehnungGrund = value;
	}
}

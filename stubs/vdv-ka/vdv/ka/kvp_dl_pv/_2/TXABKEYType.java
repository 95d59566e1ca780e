/* Stand-in for the VDV-KA schema type behind TXAMBERType/TXRMBERType.getTxAbkey() (generated from the VDV-KA XSD, which is not available here; PV Light never names this class, so it is named after the element TXABKEY in the xjc way); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXABKEYType")
public class TXABKEYType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected byte[] berAbleitungsdaten;

	public TXABKEYType() {
	}

	public byte[] getBerAbleitungsdaten() {
		return berAbleitungsdaten;
	}
}

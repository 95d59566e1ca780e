/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXPPType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXPPType")
public class TXPPType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int ppLeistungsPreis;
	protected int ppMehrwertsteuer;

	public TXPPType() {
	}

	public void setPpLeistungsPreis(int value) {
		this.ppLeistungsPreis = value;
	}

	public void setPpMehrwertsteuer(int value) {
		this.ppMehrwertsteuer = value;
	}
}

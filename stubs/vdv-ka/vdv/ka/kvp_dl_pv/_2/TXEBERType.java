/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXEBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXEBERType")
public class TXEBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerNmTransaktionMACType berNmTransaktionMAC;
	protected TransaktionsdatensatzType fahrttransaktion;

	public TXEBERType() {
	}

	public BerNmTransaktionMACType getBerNmTransaktionMAC() {
		return berNmTransaktionMAC;
	}

	public void setBerNmTransaktionMAC(BerNmTransaktionMACType value) {
		this.berNmTransaktionMAC = value;
	}

	public TransaktionsdatensatzType getFahrttransaktion() {
		return fahrttransaktion;
	}

	public void setFahrttransaktion(TransaktionsdatensatzType value) {
		this.fahrttransaktion = value;
	}
}

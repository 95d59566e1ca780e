/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXBEKODLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXBEKODLType")
public class TXBEKODLType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected BerNmTransaktionMACType berNmTransaktionMAC;
	protected List<TransaktionsdatensatzType> fahrttransaktion;
	protected TXPPType txpp;

	public TXBEKODLType() {
	}

	public void setBerBerechtigungID(BerechtigungIDType value) {
		this.berBerechtigungID = value;
	}

	public void setBerNmTransaktionMAC(BerNmTransaktionMACType value) {
		this.berNmTransaktionMAC = value;
	}

	public List<TransaktionsdatensatzType> getFahrttransaktion() {
		if (fahrttransaktion == null) {
			fahrttransaktion = new ArrayList<TransaktionsdatensatzType>();
		}
		return this.fahrttransaktion;
	}

	public TXPPType getTxpp() {
		return txpp;
	}

	public void setTxpp(TXPPType value) {
		this.txpp = value;
	}
}

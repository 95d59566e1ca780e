/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXSANFBType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSANFBType")
public class TXSANFBType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected EFMProduktIDType prodProduktID;
	protected int sperrSperrgrund;

	public TXSANFBType() {
	}

	public BerechtigungIDType getBerBerechtigungID() {
		return berBerechtigungID;
	}

	public void setBerBerechtigungID(BerechtigungIDType value) {
		this.berBerechtigungID = value;
	}

	public void setProdProduktID(EFMProduktIDType value) {
		this.prodProduktID = value;
	}

	public void setSperrSperrgrund(int value) {
		this.sperrSperrgrund = value;
	}
}

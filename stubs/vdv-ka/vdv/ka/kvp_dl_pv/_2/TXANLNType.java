/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXANLNType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.AbrechnungsverfahrenCODEType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXANLNType")
public class TXANLNType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected BezahlartCODEType berBezahlArt;
	protected AbrechnungsverfahrenCODEType prodAbrechnungsVerfahren;
	protected EFMProduktIDType prodProduktID;
	protected Calendar transSelektionKriterien;
	protected List<TXAFBLOGType> txafblog;
	protected TXPPType txpp;

	public TXANLNType() {
	}

	public void setBerBerechtigungID(BerechtigungIDType value) {
		this.berBerechtigungID = value;
	}

	public void setBerBezahlArt(BezahlartCODEType value) {
		this.berBezahlArt = value;
	}

	public void setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType value) {
		this.prodAbrechnungsVerfahren = value;
	}

	public void setProdProduktID(EFMProduktIDType value) {
		this.prodProduktID = value;
	}

	public void setTransSelektionKriterien(Calendar value) {
		this.transSelektionKriterien = value;
	}

	public List<TXAFBLOGType> getTxafblog() {
		if (txafblog == null) {
			txafblog = new ArrayList<TXAFBLOGType>();
		}
		return this.txafblog;
	}

	public void setTxpp(TXPPType value) {
		this.txpp = value;
	}
}

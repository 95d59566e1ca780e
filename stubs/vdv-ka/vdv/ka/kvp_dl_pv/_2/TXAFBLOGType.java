/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXAFBLOGType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAFBLOGType")
public class TXAFBLOGType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long afbLogDynamischerRabattParameter;
	protected KundentypCODEType afbLogFahrgastTyp;
	protected List<MitnahmeType> afbLogMitnahme;
	protected ServiceKlasseCODEType afbLogServiceKlasse;
	protected TransportserviceartCODEType afbLogVerkehrsmittelart;
	protected TXBERLOGType txberlog;
	protected TXLOGType txlog;

	public TXAFBLOGType() {
	}

	public void setAfbLogDynamischerRabattParameter(long value) {
		this.afbLogDynamischerRabattParameter = value;
	}

	public void setAfbLogFahrgastTyp(KundentypCODEType value) {
		this.afbLogFahrgastTyp = value;
	}

	public List<MitnahmeType> getAfbLogMitnahme() {
		if (afbLogMitnahme == null) {
			afbLogMitnahme = new ArrayList<MitnahmeType>();
		}
		return this.afbLogMitnahme;
	}

	public void setAfbLogServiceKlasse(ServiceKlasseCODEType value) {
		this.afbLogServiceKlasse = value;
	}

	public void setAfbLogVerkehrsmittelart(TransportserviceartCODEType value) {
		this.afbLogVerkehrsmittelart = value;
	}

	public void setTxberlog(TXBERLOGType value) {
		this.txberlog = value;
	}

	public void setTxlog(TXLOGType value) {
		this.txlog = value;
	}
}

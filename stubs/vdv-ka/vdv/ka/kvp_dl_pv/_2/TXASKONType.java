/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXASKONType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXASKONType")
public class TXASKONType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected long samLoadKeyZaehler;
	protected long samNutzungsLimitNeu;
	protected long samSAMID;
	protected SymSchluesselIDType samSchluesselID;
	protected long transSendeAuftragstyp;

	public TXASKONType() {
	}

	public long getSamLoadKeyZaehler() {
		return samLoadKeyZaehler;
	}

	public long getSamNutzungsLimitNeu() {
		return samNutzungsLimitNeu;
	}

	public long getSamSAMID() {
		return samSAMID;
	}

	public SymSchluesselIDType getSamSchluesselID() {
		return samSchluesselID;
	}

	public long getTransSendeAuftragstyp() {
		return transSendeAuftragstyp;
	}

	public void setSamLoadKeyZaehler(long value) {
		this.samLoadKeyZaehler = value;
	}

	public void setSamNutzungsLimitNeu(long value) {
		this.samNutzungsLimitNeu = value;
	}

	public void setSamSAMID(long value) {
		this.samSAMID = value;
	}

	public void setSamSchluesselID(SymSchluesselIDType value) {
		this.samSchluesselID = value;
	}

	public void setTransSendeAuftragstyp(long value) {
		this.transSendeAuftragstyp = value;
	}
}

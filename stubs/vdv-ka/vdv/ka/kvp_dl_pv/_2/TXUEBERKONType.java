/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXUEBERKONType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXUEBERKONType")
public class TXUEBERKONType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected long samLoadKeyZaehler;
	protected long samNutzungsLimitGen;
	protected long samSAMID;
	protected SymSchluesselIDType samSchluesselID;

	public TXUEBERKONType() {
	}

	public void setSamLoadKeyZaehler(long value) {
		this.samLoadKeyZaehler = value;
	}

	public long getSamNutzungsLimitGen() {
		return samNutzungsLimitGen;
	}

	public void setSamNutzungsLimitGen(long value) {
		this.samNutzungsLimitGen = value;
	}

	public long getSamSAMID() {
		return samSAMID;
	}

	public void setSamSAMID(long value) {
		this.samSAMID = value;
	}

	public SymSchluesselIDType getSamSchluesselID() {
		return samSchluesselID;
	}

	public void setSamSchluesselID(SymSchluesselIDType value) {
		this.samSchluesselID = value;
	}
}

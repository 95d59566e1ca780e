/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.MitnahmeType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MitnahmeType")
public class MitnahmeType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long mitnahmeAnzahl;
	protected ProfilCODEType mitnahmeTyp;

	public MitnahmeType() {
	}

	public void setMitnahmeAnzahl(long value) {
		this.mitnahmeAnzahl = value;
	}

	public ProfilCODEType getMitnahmeTyp() {
		return mitnahmeTyp;
	}

	public void setMitnahmeTyp(ProfilCODEType value) {
		this.mitnahmeTyp = value;
	}
}

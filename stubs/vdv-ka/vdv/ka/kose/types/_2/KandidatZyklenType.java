/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.KandidatZyklenType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.common._2.KommunikationsParterRolle;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KandidatZyklenType")
public class KandidatZyklenType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long kandidatId;
	protected KommunikationsParterRolle kandidatRolle;
	protected FehlendeListenType fehlendeListen;

	public KandidatZyklenType() {
	}

	public long getKandidatId() {
		return kandidatId;
	}

	public void setKandidatId(long value) {
		this.kandidatId = value;
	}

	public KommunikationsParterRolle getKandidatRolle() {
		return kandidatRolle;
	}

	public void setKandidatRolle(KommunikationsParterRolle value) {
		this.kandidatRolle = value;
	}

	public FehlendeListenType getFehlendeListen() {
		return fehlendeListen;
	}

	public void setFehlendeListen(FehlendeListenType value) {
		this.fehlendeListen = value;
	}
}

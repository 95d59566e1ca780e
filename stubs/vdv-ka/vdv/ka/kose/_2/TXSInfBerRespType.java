/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSInfBerRespType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.kose.types._2.SperrlistenErgebnisCode;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSInfBerRespType")
public class TXSInfBerRespType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected SperrlistenErgebnisCode ergebnis;
	protected TXSInfBerKandidatListeType kandidatListe;

	public TXSInfBerRespType() {
	}

	public SperrlistenErgebnisCode getErgebnis() {
		return ergebnis;
	}

	public void setErgebnis(SperrlistenErgebnisCode value) {
		this.ergebnis = value;
	}

	public TXSInfBerKandidatListeType getKandidatListe() {
		return kandidatListe;
	}

	public void setKandidatListe(TXSInfBerKandidatListeType value) {
		this.kandidatListe = value;
	}
}

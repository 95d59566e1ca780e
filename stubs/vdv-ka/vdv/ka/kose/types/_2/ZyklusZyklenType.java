/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.ZyklusZyklenType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZyklusZyklenType")
public class ZyklusZyklenType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long zyklusNummer;
	protected Calendar zyklusDatum;
	protected KandidatListeZyklenType kandidatListe;

	public ZyklusZyklenType() {
	}

	public long getZyklusNummer() {
		return zyklusNummer;
	}

	public void setZyklusNummer(long value) {
		this.zyklusNummer = value;
	}

	public Calendar getZyklusDatum() {
		return zyklusDatum;
	}

	public void setZyklusDatum(Calendar value) {
		this.zyklusDatum = value;
	}

	public KandidatListeZyklenType getKandidatListe() {
		return kandidatListe;
	}

	public void setKandidatListe(KandidatListeZyklenType value) {
		this.kandidatListe = value;
	}
}

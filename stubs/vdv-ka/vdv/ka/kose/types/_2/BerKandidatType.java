/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.BerKandidatType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BerKandidatType")
public class BerKandidatType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long kandidatId;
	protected int anzahlSperren;
	protected Boolean aufSperrliste;

	public BerKandidatType() {
	}

	public long getKandidatId() {
		return kandidatId;
	}

	public void setKandidatId(long value) {
		this.kandidatId = value;
	}

	public int getAnzahlSperren() {
		return anzahlSperren;
	}

	public void setAnzahlSperren(int value) {
		this.anzahlSperren = value;
	}

	public Boolean getAufSperrliste() {
		return aufSperrliste;
	}

	public void setAufSperrliste(Boolean value) {
		this.aufSperrliste = value;
	}
}

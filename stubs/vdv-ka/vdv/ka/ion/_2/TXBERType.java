/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXBERType")
public class TXBERType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected BezahlartCODEType berBezahlArt;
	protected Long berBezahlMittel;
	protected Calendar berGueltigkeitsbeginn;
	protected Calendar berGueltigkeitsende;
	protected AbrechnungsverfahrenCODEType prodAbrechnungsVerfahren;

	public TXBERType() {
	}

	public BezahlartCODEType getBerBezahlArt() {
		return berBezahlArt;
	}

	public void setBerBezahlArt(BezahlartCODEType value) {
		this.berBezahlArt = value;
	}

	public Long getBerBezahlMittel() {
		return berBezahlMittel;
	}

	public void setBerBezahlMittel(Long value) {
		this.berBezahlMittel = value;
	}

	public Calendar getBerGueltigkeitsbeginn() {
		return berGueltigkeitsbeginn;
	}

	public void setBerGueltigkeitsbeginn(Calendar value) {
		this.berGueltigkeitsbeginn = value;
	}

	public Calendar getBerGueltigkeitsende() {
		return berGueltigkeitsende;
	}

	public void setBerGueltigkeitsende(Calendar value) {
		this.berGueltigkeitsende = value;
	}

	public AbrechnungsverfahrenCODEType getProdAbrechnungsVerfahren() {
		return prodAbrechnungsVerfahren;
	}

	public void setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType value) {
		this.prodAbrechnungsVerfahren = value;
	}
}

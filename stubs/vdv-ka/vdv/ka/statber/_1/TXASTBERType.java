/* Stand-in for the VDV-KA schema class vdv.ka.statber._1.TXASTBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.statber._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXASTBERType")
public class TXASTBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected TransaktionsdatensatzType ausgabeTransaktionBerechtigung;
	protected byte[] berechtigungTarifbereich;
	protected byte[] berechtigungTarifbereichZusatz;
	protected TXBERType txBer;

	public TXASTBERType() {
	}

	public TransaktionsdatensatzType getAusgabeTransaktionBerechtigung() {
		return ausgabeTransaktionBerechtigung;
	}

	public byte[] getBerechtigungTarifbereich() {
		return berechtigungTarifbereich;
	}

	public byte[] getBerechtigungTarifbereichZusatz() {
		return berechtigungTarifbereichZusatz;
	}

	public TXBERType getTxBer() {
		return txBer;
	}
}

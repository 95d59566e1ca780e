/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXABERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXABERType")
public class TXABERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected TransaktionsdatensatzType ausgabeTransaktionBerechtigung;
	protected BerNmTransaktionMACType berNmTransaktionMAC;
	protected byte[] berechtigungTarifbereich;
	protected byte[] berechtigungTarifbereichZusatz;
	protected TXBERType txBer;

	public TXABERType() {
	}

	public TransaktionsdatensatzType getAusgabeTransaktionBerechtigung() {
		return ausgabeTransaktionBerechtigung;
	}

	public BerNmTransaktionMACType getBerNmTransaktionMAC() {
		return berNmTransaktionMAC;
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

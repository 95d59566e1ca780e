/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXAEBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAEBERType")
public class TXAEBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected byte[] berechtigungTarifbereich;

	/** die Fahrttransaktion, wie bei TXAENBER (TransaktionsregisterServiceImpl liest sie als Fahrttransaktion) */
	protected TransaktionsdatensatzType fahrttransaktion;

	public TXAEBERType() {
	}

	public byte[] getBerechtigungTarifbereich() {
		return berechtigungTarifbereich;
	}

	public TransaktionsdatensatzType getFahrttransaktion() {
		return fahrttransaktion;
	}
}

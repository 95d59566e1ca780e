/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXLPEBType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXLPEBType")
public class TXLPEBType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected TransaktionsdatensatzType einzahlungsbelegBerechtigung;

	public TXLPEBType() {
	}

	public TransaktionsdatensatzType getEinzahlungsbelegBerechtigung() {
		return einzahlungsbelegBerechtigung;
	}
}

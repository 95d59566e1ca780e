/* Stand-in for the VDV-KA schema class vdv.ka.statber._1.TXRSTBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.statber._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXRSTBERType")
public class TXRSTBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected TransaktionsdatensatzType ruecknahmeTransaktionBerechtigung;

	public TXRSTBERType() {
	}

	public TransaktionsdatensatzType getRuecknahmeTransaktionBerechtigung() {
		return ruecknahmeTransaktionBerechtigung;
	}
}

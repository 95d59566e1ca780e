/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXASAMDLType130 (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXASType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXASAMDLType130")
public class TXASAMDLType130 extends TXASType {

	private static final long serialVersionUID = 1L;

	protected Long transSendeLetzteListe;

	public TXASAMDLType130() {
	}

	public Long getTransSendeLetzteListe() {
		return transSendeLetzteListe;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXEAUFBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXEAUFBERType")
public class TXEAUFBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected Calendar amAktionGueltigBis;
	protected TXIDENTAMType txIdentam;

	public TXEAUFBERType() {
	}

	public Calendar getAmAktionGueltigBis() {
		return amAktionGueltigBis;
	}

	public TXIDENTAMType getTxIdentam() {
		return txIdentam;
	}
}

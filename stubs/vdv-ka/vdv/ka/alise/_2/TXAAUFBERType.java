/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXAAUFBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBERType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAAUFBERType")
public class TXAAUFBERType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected Calendar amAktionGueltigBis;
	protected SymSchluesselIDType amMKERFNMMACID;
	protected SymSchluesselIDType amMKKVPNMMACID;
	protected SymSchluesselIDType amMKPVNMMACID;
	protected TXBERType txBer;
	protected TXIDENTAMType txIdentam;

	public TXAAUFBERType() {
	}

	public Calendar getAmAktionGueltigBis() {
		return amAktionGueltigBis;
	}

	public SymSchluesselIDType getAmMKERFNMMACID() {
		return amMKERFNMMACID;
	}

	public SymSchluesselIDType getAmMKKVPNMMACID() {
		return amMKKVPNMMACID;
	}

	public SymSchluesselIDType getAmMKPVNMMACID() {
		return amMKPVNMMACID;
	}

	public TXBERType getTxBer() {
		return txBer;
	}

	public TXIDENTAMType getTxIdentam() {
		return txIdentam;
	}
}

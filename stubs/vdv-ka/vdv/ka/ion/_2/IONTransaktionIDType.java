/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.IONTransaktionIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.common._2.KommunikationsParterRolle;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IONTransaktionIDType")
public class IONTransaktionIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(name = "transSender_ID")
	protected long transSenderID;
	protected KommunikationsParterRolle transSenderRolle;
	protected Long transSequenznummer;

	public IONTransaktionIDType() {
	}

	public long getTransSenderID() {
		return transSenderID;
	}

	public void setTransSenderID(long value) {
		this.transSenderID = value;
	}

	public KommunikationsParterRolle getTransSenderRolle() {
		return transSenderRolle;
	}

	public void setTransSenderRolle(KommunikationsParterRolle value) {
		this.transSenderRolle = value;
	}

	public Long getTransSequenznummer() {
		return transSequenznummer;
	}

	public void setTransSequenznummer(Long value) {
		this.transSequenznummer = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXRETType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlSeeAlso({TXAType.class, TXBType.class})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXRETType")
public class TXRETType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected IONTransaktionIDType transOrigID;
	protected Calendar transOriginalZeit;
	protected byte[] transOrigSignatur;

	public TXRETType() {
	}

	public IONTransaktionIDType getTransOrigID() {
		return transOrigID;
	}

	public void setTransOrigID(IONTransaktionIDType value) {
		this.transOrigID = value;
	}

	public Calendar getTransOriginalZeit() {
		return transOriginalZeit;
	}

	public void setTransOriginalZeit(Calendar value) {
		this.transOriginalZeit = value;
	}

	public byte[] getTransOrigSignatur() {
		return transOrigSignatur;
	}

	public void setTransOrigSignatur(byte[] value) {
		this.transOrigSignatur = value;
	}
}

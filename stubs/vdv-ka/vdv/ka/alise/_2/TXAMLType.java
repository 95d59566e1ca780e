/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXAMLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAMLType")
public class TXAMLType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected int amListeEmpfaengerID;
	protected long amListeNummer;
	protected Long amListeSenderID;
	protected Calendar amListeZeitstempel;
	protected List<Object> txalisberOrTxrlisberOrTxelisber;

	public TXAMLType() {
	}

	public void setAmListeEmpfaengerID(int value) {
		this.amListeEmpfaengerID = value;
	}

	public void setAmListeNummer(long value) {
		this.amListeNummer = value;
	}

	public void setAmListeSenderID(Long value) {
		this.amListeSenderID = value;
	}

	public void setAmListeZeitstempel(Calendar value) {
		this.amListeZeitstempel = value;
	}

	public List<Object> getTxalisberOrTxrlisberOrTxelisber() {
		if (txalisberOrTxrlisberOrTxelisber == null) {
			txalisberOrTxrlisberOrTxelisber = new ArrayList<Object>();
		}
		return this.txalisberOrTxrlisberOrTxelisber;
	}

	public void setTxalisberOrTxrlisberOrTxelisber(List<Object> value) {
		this.txalisberOrTxrlisberOrTxelisber = value;
	}
}

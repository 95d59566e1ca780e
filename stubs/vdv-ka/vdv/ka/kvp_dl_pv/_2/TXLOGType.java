/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXLOGType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.NmTransaktionsTypCODE;
import vdv.ka.ion._2.OrtIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXLOGType")
public class TXLOGType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected NmTransaktionsTypCODE logTransaktionsTypID;
	protected Calendar logTransaktionsZeitpunktID;
	protected long logTransaktionsoperatorID;
	protected OrtIDType logTransaktionsortID;

	public TXLOGType() {
	}

	public NmTransaktionsTypCODE getLogTransaktionsTypID() {
		return logTransaktionsTypID;
	}

	public void setLogTransaktionsTypID(NmTransaktionsTypCODE value) {
		this.logTransaktionsTypID = value;
	}

	public Calendar getLogTransaktionsZeitpunktID() {
		return logTransaktionsZeitpunktID;
	}

	public void setLogTransaktionsZeitpunktID(Calendar value) {
		this.logTransaktionsZeitpunktID = value;
	}

	public void setLogTransaktionsoperatorID(long value) {
		this.logTransaktionsoperatorID = value;
	}

	public void setLogTransaktionsortID(OrtIDType value) {
		this.logTransaktionsortID = value;
	}
}

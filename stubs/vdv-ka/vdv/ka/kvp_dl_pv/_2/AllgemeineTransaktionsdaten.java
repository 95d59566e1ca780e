/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.AllgemeineTransaktionsdaten (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TerminalIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllgemeineTransaktionsdaten")
public class AllgemeineTransaktionsdaten implements Serializable {

	private static final long serialVersionUID = 1L;

	protected NmTransaktionIDType logNmTransaktionID;
	protected TerminalIDType logTerminalID;
	protected long logTransaktionsTypCode;
	protected Calendar logTransaktionsZeitpunkt;

	public AllgemeineTransaktionsdaten() {
	}

	public NmTransaktionIDType getLogNmTransaktionID() {
		return logNmTransaktionID;
	}

	public TerminalIDType getLogTerminalID() {
		return logTerminalID;
	}

	public long getLogTransaktionsTypCode() {
		return logTransaktionsTypCode;
	}

	public Calendar getLogTransaktionsZeitpunkt() {
		return logTransaktionsZeitpunkt;
	}
}

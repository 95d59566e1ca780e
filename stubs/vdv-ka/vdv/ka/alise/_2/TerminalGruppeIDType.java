/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TerminalGruppeIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TerminalGruppeIDType")
public class TerminalGruppeIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int pvID;
	protected int terminalGruppenNummer;

	public TerminalGruppeIDType() {
	}

	public int getPvID() {
		return pvID;
	}

	public void setPvID(int value) {
		this.pvID = value;
	}

	public int getTerminalGruppenNummer() {
		return terminalGruppenNummer;
	}

	public void setTerminalGruppenNummer(int value) {
		this.terminalGruppenNummer = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TerminalIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TerminalIDType")
public class TerminalIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long terminalNummer;
	protected long terminalOwnerID;
	protected TerminalTypCODEType terminalTyp;

	public TerminalIDType() {
	}

	public long getTerminalNummer() {
		return terminalNummer;
	}

	public void setTerminalNummer(long value) {
		this.terminalNummer = value;
	}

	public long getTerminalOwnerID() {
		return terminalOwnerID;
	}

	public void setTerminalOwnerID(long value) {
		this.terminalOwnerID = value;
	}

	public TerminalTypCODEType getTerminalTyp() {
		return terminalTyp;
	}

	public void setTerminalTyp(TerminalTypCODEType value) {
		this.terminalTyp = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXIDENTAMType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TerminalIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXIDENTAMType")
public class TXIDENTAMType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType amAenderungsreferenzID;
	protected TerminalGruppeIDType amTerminalGruppeID;
	protected TerminalIDType amTerminalID;
	protected BerechtigungIDType berBerechtigungID;
	protected WertobjektStatusCODEType berStatus;
	protected long berSynchronNummer;
	protected EFMProduktIDType prodProduktID;

	public TXIDENTAMType() {
	}

	public BerechtigungIDType getAmAenderungsreferenzID() {
		return amAenderungsreferenzID;
	}

	public TerminalGruppeIDType getAmTerminalGruppeID() {
		return amTerminalGruppeID;
	}

	public TerminalIDType getAmTerminalID() {
		return amTerminalID;
	}

	public BerechtigungIDType getBerBerechtigungID() {
		return berBerechtigungID;
	}

	public WertobjektStatusCODEType getBerStatus() {
		return berStatus;
	}

	public long getBerSynchronNummer() {
		return berSynchronNummer;
	}

	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.TXAMKType130 (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.alise._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TerminalIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXAMKType130")
public class TXAMKType130 extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected boolean amAktDLStatus;
	protected Calendar amAktDLZeitpunkt;
	protected boolean amAktLStatus;
	protected Calendar amAktLZeitpunkt;
	protected long amKonfigurationTyp;
	protected Boolean amProduktStatus;
	protected String amTerminalBezeichnung;
	protected String amTerminalGruppeBezeichnung;
	protected TerminalGruppeIDType amTerminalGruppeID;
	protected boolean amTerminalGruppeStatus;
	protected String amTerminalGruppeZusatzinfo;
	protected TerminalIDType amTerminalID;
	protected String amTerminalZusatzinfo;
	protected EFMProduktIDType prodProduktID;

	public TXAMKType130() {
	}

	public void setAmAktDLStatus(boolean value) {
		this.amAktDLStatus = value;
	}

	public Calendar getAmAktDLZeitpunkt() {
		return amAktDLZeitpunkt;
	}

	public void setAmAktDLZeitpunkt(Calendar value) {
		this.amAktDLZeitpunkt = value;
	}

	public void setAmAktLStatus(boolean value) {
		this.amAktLStatus = value;
	}

	public Calendar getAmAktLZeitpunkt() {
		return amAktLZeitpunkt;
	}

	public void setAmAktLZeitpunkt(Calendar value) {
		this.amAktLZeitpunkt = value;
	}

	public long getAmKonfigurationTyp() {
		return amKonfigurationTyp;
	}

	public void setAmKonfigurationTyp(long value) {
		this.amKonfigurationTyp = value;
	}

	public Boolean getAmProduktStatus() {
		return amProduktStatus;
	}

	public void setAmProduktStatus(Boolean value) {
		this.amProduktStatus = value;
	}

	public String getAmTerminalBezeichnung() {
		return amTerminalBezeichnung;
	}

	public void setAmTerminalBezeichnung(String value) {
		this.amTerminalBezeichnung = value;
	}

	public String getAmTerminalGruppeBezeichnung() {
		return amTerminalGruppeBezeichnung;
	}

	public void setAmTerminalGruppeBezeichnung(String value) {
		this.amTerminalGruppeBezeichnung = value;
	}

	public TerminalGruppeIDType getAmTerminalGruppeID() {
		return amTerminalGruppeID;
	}

	public void setAmTerminalGruppeID(TerminalGruppeIDType value) {
		this.amTerminalGruppeID = value;
	}

	public boolean isAmTerminalGruppeStatus() {
		return amTerminalGruppeStatus;
	}

	public void setAmTerminalGruppeStatus(boolean value) {
		this.amTerminalGruppeStatus = value;
	}

	public String getAmTerminalGruppeZusatzinfo() {
		return amTerminalGruppeZusatzinfo;
	}

	public void setAmTerminalGruppeZusatzinfo(String value) {
		this.amTerminalGruppeZusatzinfo = value;
	}

	public TerminalIDType getAmTerminalID() {
		return amTerminalID;
	}

	public void setAmTerminalID(TerminalIDType value) {
		this.amTerminalID = value;
	}

	public String getAmTerminalZusatzinfo() {
		return amTerminalZusatzinfo;
	}

	public void setAmTerminalZusatzinfo(String value) {
		this.amTerminalZusatzinfo = value;
	}

	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}

	public void setProdProduktID(EFMProduktIDType value) {
		this.prodProduktID = value;
	}
}

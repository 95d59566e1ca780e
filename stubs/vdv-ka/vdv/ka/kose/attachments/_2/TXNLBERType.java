/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXNLBERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TPBase;
import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXNLBERType")
public class TXNLBERType extends TPBase {

	private static final long serialVersionUID = 1L;

	protected BerNmTransaktionMACType berNmTransaktionMAC;
	protected long orgSperrkandidat;
	protected long samSperrkandidat;
	protected TransaktionsdatensatzType sperrtransaktionBerechtigung;
	protected long zyklusNummer;
	@XmlTransient
	protected TXBASEType txBaseVonTXSNAWListResp;

	public TXNLBERType() {
	}

	public BerNmTransaktionMACType getBerNmTransaktionMAC() {
		return berNmTransaktionMAC;
	}

	public void setBerNmTransaktionMAC(BerNmTransaktionMACType value) {
		this.berNmTransaktionMAC = value;
	}

	public long getOrgSperrkandidat() {
		return orgSperrkandidat;
	}

	public void setOrgSperrkandidat(long value) {
		this.orgSperrkandidat = value;
	}

	public long getSamSperrkandidat() {
		return samSperrkandidat;
	}

	public void setSamSperrkandidat(long value) {
		this.samSperrkandidat = value;
	}

	public TransaktionsdatensatzType getSperrtransaktionBerechtigung() {
		return sperrtransaktionBerechtigung;
	}

	public void setSperrtransaktionBerechtigung(TransaktionsdatensatzType value) {
		this.sperrtransaktionBerechtigung = value;
	}

	public long getZyklusNummer() {
		return zyklusNummer;
	}

	public void setZyklusNummer(long value) {
		this.zyklusNummer = value;
	}

	public TXBASEType getTxBaseVonTXSNAWListResp() {
		return txBaseVonTXSNAWListResp;
	}

	public void setTxBaseVonTXSNAWListResp(TXBASEType value) {
		this.txBaseVonTXSNAWListResp = value;
	}

	@Override
	public TXBASEType ermitteleBaseType() {
		return txBaseVonTXSNAWListResp;
	}
}

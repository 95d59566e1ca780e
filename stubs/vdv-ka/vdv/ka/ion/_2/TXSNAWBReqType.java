/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXSNAWBReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSNAWBReqType")
public class TXSNAWBReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerNmTransaktionMACType berNmTransaktionMAC;
	protected Long orgSperrkandidat;
	protected Long samSperrkandidat;
	protected TransaktionsdatensatzType sperrtransaktionBerechtigung;
	protected long zyklusNummer;

	public TXSNAWBReqType() {
	}

	public BerNmTransaktionMACType getBerNmTransaktionMAC() {
		return berNmTransaktionMAC;
	}

	public void setBerNmTransaktionMAC(BerNmTransaktionMACType value) {
		this.berNmTransaktionMAC = value;
	}

	public Long getOrgSperrkandidat() {
		return orgSperrkandidat;
	}

	public void setOrgSperrkandidat(Long value) {
		this.orgSperrkandidat = value;
	}

	public Long getSamSperrkandidat() {
		return samSperrkandidat;
	}

	public void setSamSperrkandidat(Long value) {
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
}

/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSLDNMReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLDNMReqType")
public class TXSLDNMReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected long letzteSperrlistenZyklusNummer;

	public TXSLDNMReqType() {
	}

	public long getLetzteSperrlistenZyklusNummer() {
		return letzteSperrlistenZyklusNummer;
	}

	public void setLetzteSperrlistenZyklusNummer(long value) {
		this.letzteSperrlistenZyklusNummer = value;
	}
}

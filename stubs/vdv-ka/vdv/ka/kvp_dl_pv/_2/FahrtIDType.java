/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.FahrtIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FahrtIDType")
public class FahrtIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long fahrtBetreiberID;
	protected long fahrtNummer;

	public FahrtIDType() {
	}

	public void setFahrtBetreiberID(long value) {
		this.fahrtBetreiberID = value;
	}

	public void setFahrtNummer(long value) {
		this.fahrtNummer = value;
	}
}

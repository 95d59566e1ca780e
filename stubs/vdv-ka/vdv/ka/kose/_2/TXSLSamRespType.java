/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSLSamRespType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TxSLRespType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLSamRespType")
public class TXSLSamRespType extends TXBASEType implements TxSLRespType {

	private static final long serialVersionUID = 1L;

	protected TXSLSamSLDATAType sperrliste;
	protected Calendar transOriginalZeit;

	public TXSLSamRespType() {
	}

	public TXSLSamSLDATAType getSperrliste() {
		return sperrliste;
	}

	public void setSperrliste(TXSLSamSLDATAType value) {
		this.sperrliste = value;
	}

	public Calendar getTransOriginalZeit() {
		return transOriginalZeit;
	}

	public void setTransOriginalZeit(Calendar value) {
		this.transOriginalZeit = value;
	}
}

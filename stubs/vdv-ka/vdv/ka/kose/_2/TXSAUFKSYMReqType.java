/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSAUFKSYMReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSAUFKSYMReqType")
public class TXSAUFKSYMReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected Calendar keyAkzeptanzEnde;
	protected SymSchluesselIDType keySperrkandidat;
	protected int sperrSperrgrund;

	public TXSAUFKSYMReqType() {
	}

	public Calendar getKeyAkzeptanzEnde() {
		return keyAkzeptanzEnde;
	}

	public void setKeyAkzeptanzEnde(Calendar value) {
		this.keyAkzeptanzEnde = value;
	}

	public SymSchluesselIDType getKeySperrkandidat() {
		return keySperrkandidat;
	}

	public void setKeySperrkandidat(SymSchluesselIDType value) {
		this.keySperrkandidat = value;
	}

	public int getSperrSperrgrund() {
		return sperrSperrgrund;
	}

	public void setSperrSperrgrund(int value) {
		this.sperrSperrgrund = value;
	}
}

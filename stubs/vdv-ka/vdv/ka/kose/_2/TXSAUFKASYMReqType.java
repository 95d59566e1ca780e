/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSAUFKASYMReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.ASymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSAUFKASYMReqType")
public class TXSAUFKASYMReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected Calendar keyAkzeptanzEnde;
	protected ASymSchluesselIDType keySperrkandidat;
	protected int sperrSperrgrund;

	public TXSAUFKASYMReqType() {
	}

	public Calendar getKeyAkzeptanzEnde() {
		return keyAkzeptanzEnde;
	}

	public void setKeyAkzeptanzEnde(Calendar value) {
		this.keyAkzeptanzEnde = value;
	}

	public ASymSchluesselIDType getKeySperrkandidat() {
		return keySperrkandidat;
	}

	public void setKeySperrkandidat(ASymSchluesselIDType value) {
		this.keySperrkandidat = value;
	}

	public int getSperrSperrgrund() {
		return sperrSperrgrund;
	}

	public void setSperrSperrgrund(int value) {
		this.sperrSperrgrund = value;
	}
}

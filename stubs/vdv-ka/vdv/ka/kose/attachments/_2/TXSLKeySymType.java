/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLKeySymType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.SymSchluesselIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLKeySymType")
public class TXSLKeySymType extends TxSLEntryBase {

	private static final long serialVersionUID = 1L;

	protected SymSchluesselIDType keySperrkandidat;
	protected Calendar keyAkzeptanzEnde;

	public TXSLKeySymType() {
	}

	public SymSchluesselIDType getKeySperrkandidat() {
		return keySperrkandidat;
	}

	public void setKeySperrkandidat(SymSchluesselIDType value) {
		this.keySperrkandidat = value;
	}

	public Calendar getKeyAkzeptanzEnde() {
		return keyAkzeptanzEnde;
	}

	public void setKeyAkzeptanzEnde(Calendar value) {
		this.keyAkzeptanzEnde = value;
	}
}

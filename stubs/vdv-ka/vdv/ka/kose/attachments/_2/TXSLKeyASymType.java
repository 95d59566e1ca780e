/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLKeyASymType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.ASymSchluesselIDType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLKeyASymType")
public class TXSLKeyASymType extends TxSLEntryBase {

	private static final long serialVersionUID = 1L;

	protected ASymSchluesselIDType keyId;
	protected long sperrAntragsstellerID;
	protected Calendar keyAkzeptanzEnde;

	public TXSLKeyASymType() {
	}

	public ASymSchluesselIDType getKeyId() {
		return keyId;
	}

	public void setKeyId(ASymSchluesselIDType value) {
		this.keyId = value;
	}

	public long getSperrAntragsstellerID() {
		return sperrAntragsstellerID;
	}

	public void setSperrAntragsstellerID(long value) {
		this.sperrAntragsstellerID = value;
	}

	public Calendar getKeyAkzeptanzEnde() {
		return keyAkzeptanzEnde;
	}

	public void setKeyAkzeptanzEnde(Calendar value) {
		this.keyAkzeptanzEnde = value;
	}
}

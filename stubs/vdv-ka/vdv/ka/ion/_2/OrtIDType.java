/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.OrtIDType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrtIDType")
public class OrtIDType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long ortDomaeneID;
	protected long ortNummer;
	protected OrtsTypCODEType ortTyp;

	public OrtIDType() {
	}

	public long getOrtDomaeneID() {
		return ortDomaeneID;
	}

	public void setOrtDomaeneID(long value) {
		this.ortDomaeneID = value;
	}

	public long getOrtNummer() {
		return ortNummer;
	}

	public void setOrtNummer(long value) {
		this.ortNummer = value;
	}

	public OrtsTypCODEType getOrtTyp() {
		return ortTyp;
	}

	public void setOrtTyp(OrtsTypCODEType value) {
		this.ortTyp = value;
	}
}

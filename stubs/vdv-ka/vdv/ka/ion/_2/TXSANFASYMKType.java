/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXSANFASYMKType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlSeeAlso({TXSAANFASYMKType.class})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSANFASYMKType")
public class TXSANFASYMKType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected ASymSchluesselIDType keySperrkandidatasym;
	protected Integer sperrSperrgrund;

	public TXSANFASYMKType() {
	}

	public ASymSchluesselIDType getKeySperrkandidatasym() {
		return keySperrkandidatasym;
	}

	public void setKeySperrkandidatasym(ASymSchluesselIDType value) {
		this.keySperrkandidatasym = value;
	}

	public Integer getSperrSperrgrund() {
		return sperrSperrgrund;
	}

	public void setSperrSperrgrund(Integer value) {
		this.sperrSperrgrund = value;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXSANFSYMKType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlSeeAlso({TXSAANFSYMKType.class})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSANFSYMKType")
public class TXSANFSYMKType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected SymSchluesselIDType keySperrkandidatsym;
	protected Integer sperrSperrgrund;

	public TXSANFSYMKType() {
	}

	public SymSchluesselIDType getKeySperrkandidatsym() {
		return keySperrkandidatsym;
	}

	public void setKeySperrkandidatsym(SymSchluesselIDType value) {
		this.keySperrkandidatsym = value;
	}

	public Integer getSperrSperrgrund() {
		return sperrSperrgrund;
	}

	public void setSperrSperrgrund(Integer value) {
		this.sperrSperrgrund = value;
	}
}

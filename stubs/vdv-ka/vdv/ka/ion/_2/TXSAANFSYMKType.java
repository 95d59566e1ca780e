/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXSAANFSYMKType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSAANFSYMKType")
public class TXSAANFSYMKType extends TXSANFSYMKType {

	private static final long serialVersionUID = 1L;

	public TXSAANFSYMKType() {
	}
}

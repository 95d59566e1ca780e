/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXSLReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLReqType")
public class TXSLReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	public TXSLReqType() {
	}
}

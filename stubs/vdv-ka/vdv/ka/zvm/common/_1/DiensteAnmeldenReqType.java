/* Stand-in for the VDV-KA schema class vdv.ka.zvm.common._1.DiensteAnmeldenReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.zvm.common._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiensteAnmeldenReqType")
public class DiensteAnmeldenReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	public DiensteAnmeldenReqType() {
	}
}

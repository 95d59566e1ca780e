/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLDAPPType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLDAPPType")
public class TXSLDAPPType implements Serializable {

	private static final long serialVersionUID = 1L;

	public TXSLDAPPType() {
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.ah.attachments._2.TXLKAORGLISTRespSLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ah.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ah.types._2.OrganisationType;

@XmlRootElement(name = "TXLKAORGLISTRespSL")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXLKAORGLISTRespSLType")
public class TXLKAORGLISTRespSLType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<OrganisationType> txlkaorg;

	public TXLKAORGLISTRespSLType() {
	}

	public List<OrganisationType> getTxlkaorg() {
		if (txlkaorg == null) {
			txlkaorg = new ArrayList<OrganisationType>();
		}
		return this.txlkaorg;
	}
}

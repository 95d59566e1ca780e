/* Stand-in for the VDV-KA schema class vdv.ka.common._2.VXMessageType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.common._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TPBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VXMessageType")
public class VXMessageType extends TPBase {

	private static final long serialVersionUID = 1L;

	protected StatusCode statusCode;
	protected String statusText;

	public VXMessageType() {
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode value) {
		this.statusCode = value;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String value) {
		this.statusText = value;
	}
}

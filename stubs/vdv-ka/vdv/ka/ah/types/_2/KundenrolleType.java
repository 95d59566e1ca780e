/* Stand-in for the VDV-KA schema class vdv.ka.ah.types._2.KundenrolleType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ah.types._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.common._2.KommunikationsParterRolle;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KundenrolleType")
public class KundenrolleType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String ip;
	protected Integer port;
	protected KommunikationsParterRolle rollencode;

	public KundenrolleType() {
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String value) {
		this.ip = value;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer value) {
		this.port = value;
	}

	public KommunikationsParterRolle getRollencode() {
		return rollencode;
	}

	public void setRollencode(KommunikationsParterRolle value) {
		this.rollencode = value;
	}
}

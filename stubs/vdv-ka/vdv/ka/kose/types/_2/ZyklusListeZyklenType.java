/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.ZyklusListeZyklenType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZyklusListeZyklenType")
public class ZyklusListeZyklenType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<ZyklusZyklenType> zyklus;

	public ZyklusListeZyklenType() {
	}

	public List<ZyklusZyklenType> getZyklus() {
		if (zyklus == null) {
			zyklus = new ArrayList<ZyklusZyklenType>();
		}
		return this.zyklus;
	}
}

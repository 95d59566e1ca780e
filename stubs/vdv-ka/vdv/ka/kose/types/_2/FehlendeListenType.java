/* Stand-in for the unnamed VDV-KA schema type behind vdv.ka.kose.types._2.KandidatZyklenType#getFehlendeListen() (the code never names its class; named here so its members can be called); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FehlendeListenType")
public class FehlendeListenType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<ListenGrundTypEnumType> fehlendeListeTyp;

	public FehlendeListenType() {
	}

	public List<ListenGrundTypEnumType> getFehlendeListeTyp() {
		if (fehlendeListeTyp == null) {
			fehlendeListeTyp = new ArrayList<ListenGrundTypEnumType>();
		}
		return this.fehlendeListeTyp;
	}
}

/* Stand-in for the unnamed VDV-KA schema type behind vdv.ka.kose.types._2.ZyklusZyklenType#getKandidatListe() (the code never names its class; named here so its members can be called); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KandidatListeZyklenType")
public class KandidatListeZyklenType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<KandidatZyklenType> kandidat;

	public KandidatListeZyklenType() {
	}

	public List<KandidatZyklenType> getKandidat() {
		if (kandidat == null) {
			kandidat = new ArrayList<KandidatZyklenType>();
		}
		return this.kandidat;
	}
}

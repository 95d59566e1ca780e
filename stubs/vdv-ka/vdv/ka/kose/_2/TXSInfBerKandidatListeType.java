/* Stand-in for the unnamed VDV-KA schema type behind vdv.ka.kose._2.TXSInfBerRespType#getKandidatListe() (the code never names its class; named here so its members can be called); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.kose.types._2.BerKandidatType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSInfBerKandidatListeType")
public class TXSInfBerKandidatListeType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<BerKandidatType> kandidat;

	public TXSInfBerKandidatListeType() {
	}

	public List<BerKandidatType> getKandidat() {
		if (kandidat == null) {
			kandidat = new ArrayList<BerKandidatType>();
		}
		return this.kandidat;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXBERLOGType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXBERLOGType")
public class TXBERLOGType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected FahrtIDType berLogFahrtID;
	protected LinieVarianteIDType berLogLinieVarianteID;

	public TXBERLOGType() {
	}

	public void setBerLogFahrtID(FahrtIDType value) {
		this.berLogFahrtID = value;
	}

	public void setBerLogLinieVarianteID(LinieVarianteIDType value) {
		this.berLogLinieVarianteID = value;
	}
}

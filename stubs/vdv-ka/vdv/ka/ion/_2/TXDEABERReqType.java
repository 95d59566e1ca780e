/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXDEABERReqType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXDEABERReqType")
public class TXDEABERReqType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected EFMProduktIDType prodProduktID;
	protected Calendar prodAkzeptanzEnde;

	public TXDEABERReqType() {
	}

	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}

	public void setProdProduktID(EFMProduktIDType value) {
		this.prodProduktID = value;
	}

	public Calendar getProdAkzeptanzEnde() {
		return prodAkzeptanzEnde;
	}

	public void setProdAkzeptanzEnde(Calendar value) {
		this.prodAkzeptanzEnde = value;
	}
}

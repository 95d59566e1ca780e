/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.TXQBERLNType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_dl_pv._2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TXBASEType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXQBERLNType")
public class TXQBERLNType extends TXBASEType {

	private static final long serialVersionUID = 1L;

	protected BerechtigungIDType berBerechtigungID;
	protected EFMProduktIDType prodProduktID;
	protected Calendar transSelektionKriterien;
	protected List<TXLOGType> txlog;

	public TXQBERLNType() {
	}

	public BerechtigungIDType getBerBerechtigungID() {
		return berBerechtigungID;
	}

	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}

	public Calendar getTransSelektionKriterien() {
		return transSelektionKriterien;
	}

	public List<TXLOGType> getTxlog() {
		if (txlog == null) {
			txlog = new ArrayList<TXLOGType>();
		}
		return this.txlog;
	}
}

/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXKKPRODLISTType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXKKPRODLISTType")
public class TXKKPRODLISTType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<TXKKPRODLISTEntryType> akzeptanzKandidat;

	public TXKKPRODLISTType() {
	}

	public List<TXKKPRODLISTEntryType> getAkzeptanzKandidat() {
		if (akzeptanzKandidat == null) {
			akzeptanzKandidat = new ArrayList<TXKKPRODLISTEntryType>();
		}
		return this.akzeptanzKandidat;
	}
}

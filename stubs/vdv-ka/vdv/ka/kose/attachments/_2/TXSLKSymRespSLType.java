/* Stand-in for the VDV-KA schema class vdv.ka.kose.attachments._2.TXSLKSymRespSLType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.attachments._2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.TxSLAttachment;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXSLKSymRespSLType")
public class TXSLKSymRespSLType implements Serializable, TxSLAttachment {

	private static final long serialVersionUID = 1L;

	protected List<TXSLKeySymType> txslsymkey;

	public TXSLKSymRespSLType() {
	}

	public List<TXSLKeySymType> getTxslsymkey() {
		if (txslsymkey == null) {
			txslsymkey = new ArrayList<TXSLKeySymType>();
		}
		return this.txslsymkey;
	}
}

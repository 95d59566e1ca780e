/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.TXBASEType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lorberex.pvlight.schema.IONTxBase;
import de.lorberex.pvlight.schema.TPBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TXBASEType")
public class TXBASEType extends TPBase implements IONTxBase {

	private static final long serialVersionUID = 1L;

	protected IONTXHEADERType txbase;

	public TXBASEType() {
	}

	public IONTXHEADERType getTxbase() {
		return txbase;
	}

	public void setTxbase(IONTXHEADERType value) {
		this.txbase = value;
	}
}

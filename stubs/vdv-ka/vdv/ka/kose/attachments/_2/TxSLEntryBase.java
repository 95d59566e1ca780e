/* Helper base class of the stand-ins for the VDV-KA Sperrlisten entry classes in vdv.ka.kose.attachments._2 (TXSLBERType, TXSLDBERType, TXSLKeyASymType, TXSLKeySymType, TXSLORGType, TXSLSAMType); not a schema class: holds PV Light's TxBaseResp/TXSLType data, which is not transferred, and gives the header of the KOSE answer as IONTxBase. */
package vdv.ka.kose.attachments._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import de.lorberex.pvlight.schema.IONTxBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.schema.TPBase;
import de.lorberex.pvlight.schema.TXSLType;
import de.lorberex.pvlight.schema.TxBaseResp;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TXBASEType;

@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class TxSLEntryBase extends TPBase implements TxBaseResp, TXSLType, IONTxBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are transient for JAXB, so they stay null after unmarshalling until their
	 * setters are called.
	 */
	@XmlTransient
	protected TXBASEType txBaseVonTXResp;
	@XmlTransient
	protected Sperrliste sperrliste;

	@Override
	public TXBASEType getTxBaseVonTXResp() {
		return txBaseVonTXResp;
	}

	@Override
	public void setTxBaseVonTXResp(TXBASEType value) {
		this.txBaseVonTXResp = value;
	}

	@Override
	public Sperrliste getSperrliste() {
		return sperrliste;
	}

	@Override
	public void setSperrliste(Sperrliste value) {
		this.sperrliste = value;
	}

	/** Kopf der KOSE-Antwort, mit der der Eintrag kam (Empfaenger-Pruefung) */
	@Override
	public IONTXHEADERType getTxbase() {
		return txBaseVonTXResp == null ? null : txBaseVonTXResp.getTxbase();
	}

	@Override
	public TXBASEType ermitteleBaseType() {
		return txBaseVonTXResp;
	}
}

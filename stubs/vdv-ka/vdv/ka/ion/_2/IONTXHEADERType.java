/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.IONTXHEADERType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import vdv.ka.common._2.KommunikationsParterRolle;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IONTXHEADERType")
public class IONTXHEADERType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String transAuftrag;
	@XmlElement(name = "transEmpfaenger_ID")
	protected long transEmpfaengerID;
	protected KommunikationsParterRolle transEmpfaengerRolle;
	protected Long transStatus;
	protected IONTransaktionIDType transTransaktionID;
	protected Long transTransaktionsTyp;
	protected Calendar transTransaktionsZeitpunkt;
	protected String transVersion;
	protected Long transWiederholungsZaehler;
	protected Long transSignaturTyp;
	protected byte[] transSignaturZertifikat;
	protected byte[] transSignatur;

	public IONTXHEADERType() {
	}

	public IONTXHEADERType(final String transAuftrag, final long transEmpfaengerID, final long transEmpfaengerRolle, final Long transStatus,
			final IONTransaktionIDType transTransaktionID, final Long transTransaktionsTyp, final Calendar transTransaktionsZeitpunkt, final String transVersion,
			final Long transWiederholungsZaehler, final Long transSignaturTyp, final byte[] transSignaturZertifikat, final byte[] transSignatur) {
		this.transAuftrag = transAuftrag;
		this.transEmpfaengerID = transEmpfaengerID;
		this.transEmpfaengerRolle = KommunikationsParterRolle.fromValue(transEmpfaengerRolle);
		this.transStatus = transStatus;
		this.transTransaktionID = transTransaktionID;
		this.transTransaktionsTyp = transTransaktionsTyp;
		this.transTransaktionsZeitpunkt = transTransaktionsZeitpunkt;
		this.transVersion = transVersion;
		this.transWiederholungsZaehler = transWiederholungsZaehler;
		this.transSignaturTyp = transSignaturTyp;
		this.transSignaturZertifikat = transSignaturZertifikat;
		this.transSignatur = transSignatur;
	}

	public String getTransAuftrag() {
		return transAuftrag;
	}

	public void setTransAuftrag(String value) {
		this.transAuftrag = value;
	}

	public long getTransEmpfaengerID() {
		return transEmpfaengerID;
	}

	public void setTransEmpfaengerID(long value) {
		this.transEmpfaengerID = value;
	}

	public KommunikationsParterRolle getTransEmpfaengerRolle() {
		return transEmpfaengerRolle;
	}

	public void setTransEmpfaengerRolle(KommunikationsParterRolle value) {
		this.transEmpfaengerRolle = value;
	}

	public Long getTransStatus() {
		return transStatus;
	}

	public void setTransStatus(Long value) {
		this.transStatus = value;
	}

	public IONTransaktionIDType getTransTransaktionID() {
		return transTransaktionID;
	}

	public void setTransTransaktionID(IONTransaktionIDType value) {
		this.transTransaktionID = value;
	}

	public Long getTransTransaktionsTyp() {
		return transTransaktionsTyp;
	}

	public void setTransTransaktionsTyp(Long value) {
		this.transTransaktionsTyp = value;
	}

	public Calendar getTransTransaktionsZeitpunkt() {
		return transTransaktionsZeitpunkt;
	}

	public void setTransTransaktionsZeitpunkt(Calendar value) {
		this.transTransaktionsZeitpunkt = value;
	}

	public String getTransVersion() {
		return transVersion;
	}

	public void setTransVersion(String value) {
		this.transVersion = value;
	}

	public Long getTransWiederholungsZaehler() {
		return transWiederholungsZaehler;
	}

	public void setTransWiederholungsZaehler(Long value) {
		this.transWiederholungsZaehler = value;
	}

	public Long getTransSignaturTyp() {
		return transSignaturTyp;
	}

	public void setTransSignaturTyp(Long value) {
		this.transSignaturTyp = value;
	}

	public byte[] getTransSignaturZertifikat() {
		return transSignaturZertifikat;
	}

	public void setTransSignaturZertifikat(byte[] value) {
		this.transSignaturZertifikat = value;
	}

	public byte[] getTransSignatur() {
		return transSignatur;
	}

	public void setTransSignatur(byte[] value) {
		this.transSignatur = value;
	}
}

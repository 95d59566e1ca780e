/*
 * Stores one row of the usage register as a JPA entity: a logged use of an entitlement (trip,
 * charge or payment), tied to its NutzungsdatenKopf and to the Monitoring entry of the transaction
 * that produced it. The fields fall into groups by prefix: log* for the transaction header,
 * berLog* for the entitlement log values, afbLog* for the trip values, webLog* for the Aufbuchung,
 * Abbuchung and remaining value, and the receipt fields at the end. Primitive fields store 0 when
 * never set, while the wrapper types (Integer, Long) stay null, so only the wrappers can tell an
 * absent value apart from zero.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.Calendar;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.OrtIDType;
import vdv.ka.kvp_dl_pv._2.FahrtIDType;
import vdv.ka.kvp_dl_pv._2.LinieVarianteIDType;
import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Eintrag im Nutzungsregister: eine Nutzung (Fahrt, Belastung, Einzahlung) einer Berechtigung.
 */
@Entity
public class Nutzungsdaten extends JawsEntity {

	/**
	 * This is the owning side of NutzungsdatenKopf.nutzungsdaten, which is mapped by this field,
	 * so the row is linked in the database only once setKopf has been called.
	 */
	@ManyToOne
	private NutzungsdatenKopf kopf;

	/**
	 * Several rows may refer to the same Monitoring entry of a transaction.
	 */
	@ManyToOne
	private Monitoring monitoring;

	/**
	 * Fields of the embedded type become columns of this table, and a null value leaves all of
	 * them null.
	 */
	@Embedded
	private BerechtigungIDType berechtigungID;

	@Embedded
	private BerHilfsID berHilfsID;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar logTransaktionsZeitpunkt;

	private int logTransaktionsTyp;

	private int logTransaktionsoperatorID;

	@Embedded
	private OrtIDType logTransaktionsort;

	/**
	 * Nullable here, whereas the head keeps its berLogSeqNummer as a primitive int.
	 */
	private Integer berLogSeqNummer;

	@Embedded
	private FahrtIDType berLogFahrtID;

	@Embedded
	private LinieVarianteIDType berLogLinieVarianteID;

	/**
	 * Both amounts are Integer, so a row that carries no payment or charge can leave them null
	 * instead of 0.
	 */
	private Integer berLogEinzahlungsBelegBetrag;

	private Integer berLogBelastungBetrag;

	@Embedded
	private MitnahmeType afbLogMitnahme;

	/**
	 * The afbLog numeric values are primitive longs and default to 0 when not set.
	 */
	private long afbLogDynamischerRabattParameter;

	private long afbLogFahrgastTyp;

	private long afbLogServiceKlasse;

	private long afbLogVerkehrsmittelart;

	private int afbLogleistungspreis;

	private int webLogAufbuchung;

	private int webLogAbbuchung;

	/**
	 * A short holds only -32768..32767, so narrowing a larger int wraps; for example, 40000
	 * becomes -25536.
	 */
	private short webLogWertVerbleibend;

	/** 1 POB/PEB, 2 WEB */
	private int herkunft;

	/**
	 * A primitive, so a row without a charge stores 0 here and in belastungsKennzeichen.
	 */
	private int belastung;

	private int belastungsKennzeichen;

	/**
	 * A timestamp column that stays null until a value is set, stored together with the nullable
	 * sequence number below.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar quittungGedruckt;

	private Long tranSequenzNummerQuittungGedruckt;

	/**
	 * Sets only this side of the link; adding the row to the head's list has to be done separately
	 * through getNutzungsdaten().
	 */
	public void setKopf(NutzungsdatenKopf kopf) {
		this.kopf = kopf;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	public void setBerechtigungID(BerechtigungIDType berechtigungID) {
		this.berechtigungID = berechtigungID;
	}

	public void setBerHilfsID(BerHilfsID berHilfsID) {
		this.berHilfsID = berHilfsID;
	}

	public Calendar getLogTransaktionsZeitpunkt() {
		return logTransaktionsZeitpunkt;
	}

	public void setLogTransaktionsZeitpunkt(Calendar logTransaktionsZeitpunkt) {
		this.logTransaktionsZeitpunkt = logTransaktionsZeitpunkt;
	}

	public int getLogTransaktionsTyp() {
		return logTransaktionsTyp;
	}

	public void setLogTransaktionsTyp(int logTransaktionsTyp) {
		this.logTransaktionsTyp = logTransaktionsTyp;
	}

	public int getLogTransaktionsoperatorID() {
		return logTransaktionsoperatorID;
	}

	public void setLogTransaktionsoperatorID(int logTransaktionsoperatorID) {
		this.logTransaktionsoperatorID = logTransaktionsoperatorID;
	}

	public OrtIDType getLogTransaktionsort() {
		return logTransaktionsort;
	}

	public void setLogTransaktionsort(OrtIDType logTransaktionsort) {
		this.logTransaktionsort = logTransaktionsort;
	}

	public void setBerLogSeqNummer(Integer berLogSeqNummer) {
		this.berLogSeqNummer = berLogSeqNummer;
	}

	public FahrtIDType getBerLogFahrtID() {
		return berLogFahrtID;
	}

	public void setBerLogFahrtID(FahrtIDType berLogFahrtID) {
		this.berLogFahrtID = berLogFahrtID;
	}

	public LinieVarianteIDType getBerLogLinieVarianteID() {
		return berLogLinieVarianteID;
	}

	public void setBerLogLinieVarianteID(LinieVarianteIDType berLogLinieVarianteID) {
		this.berLogLinieVarianteID = berLogLinieVarianteID;
	}

	public void setBerLogEinzahlungsBelegBetrag(Integer berLogEinzahlungsBelegBetrag) {
		this.berLogEinzahlungsBelegBetrag = berLogEinzahlungsBelegBetrag;
	}

	public void setBerLogBelastungBetrag(Integer berLogBelastungBetrag) {
		this.berLogBelastungBetrag = berLogBelastungBetrag;
	}

	public MitnahmeType getAfbLogMitnahme() {
		return afbLogMitnahme;
	}

	public void setAfbLogMitnahme(MitnahmeType afbLogMitnahme) {
		this.afbLogMitnahme = afbLogMitnahme;
	}

	public long getAfbLogDynamischerRabattParameter() {
		return afbLogDynamischerRabattParameter;
	}

	public void setAfbLogDynamischerRabattParameter(long afbLogDynamischerRabattParameter) {
		this.afbLogDynamischerRabattParameter = afbLogDynamischerRabattParameter;
	}

	public long getAfbLogFahrgastTyp() {
		return afbLogFahrgastTyp;
	}

	public void setAfbLogFahrgastTyp(long afbLogFahrgastTyp) {
		this.afbLogFahrgastTyp = afbLogFahrgastTyp;
	}

	public long getAfbLogServiceKlasse() {
		return afbLogServiceKlasse;
	}

	public long getAfbLogVerkehrsmittelart() {
		return afbLogVerkehrsmittelart;
	}

	public void setAfbLogVerkehrsmittelart(long afbLogVerkehrsmittelart) {
		this.afbLogVerkehrsmittelart = afbLogVerkehrsmittelart;
	}

	public void setAfbLogleistungspreis(int afbLogleistungspreis) {
		this.afbLogleistungspreis = afbLogleistungspreis;
	}

	public void setWebLogAufbuchung(int webLogAufbuchung) {
		this.webLogAufbuchung = webLogAufbuchung;
	}

	public void setWebLogAbbuchung(int webLogAbbuchung) {
		this.webLogAbbuchung = webLogAbbuchung;
	}

	public void setWebLogWertVerbleibend(short webLogWertVerbleibend) {
		this.webLogWertVerbleibend = webLogWertVerbleibend;
	}

	public int getHerkunft() {
		return herkunft;
	}

	public void setHerkunft(int herkunft) {
		this.herkunft = herkunft;
	}

	public void setBelastung(int belastung) {
		this.belastung = belastung;
	}

	public void setBelastungsKennzeichen(int belastungsKennzeichen) {
		this.belastungsKennzeichen = belastungsKennzeichen;
	}

	public Calendar getQuittungGedruckt() {
		return quittungGedruckt;
	}

	public void setQuittungGedruckt(Calendar quittungGedruckt) {
		this.quittungGedruckt = quittungGedruckt;
	}

	public void setTranSequenzNummerQuittungGedruckt(Long tranSequenzNummerQuittungGedruckt) {
		this.tranSequenzNummerQuittungGedruckt = tranSequenzNummerQuittungGedruckt;
	}
}

/*
 * Stores one received transaction of the transaction register as a JPA entity: its header values,
 * entitlement and product data, processing status and error code, and the raw bytes of each
 * transaction part that may come with it. It refers to the Monitoring entry of the transaction and
 * embeds the ION transaction ID and the entitlement ID as columns of the same table. Each field
 * has a getter and setter pair with no logic, so values are stored and returned exactly as set.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.Calendar;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.IONTransaktionIDType;

/**
 * Eintrag im Transaktionsregister: Kopfdaten und Binärdaten einer empfangenen Transaktion.
 * Alle Eigenschaften sind lesbar, weil der CSV-Export (CsvExport) sie per Introspection ausliest.
 */
@Entity
public class TransaktionRegistriert extends JawsEntity {
	/**
	 * Many registered transactions can refer to the same Monitoring entry.
	 */
	@ManyToOne
	private Monitoring monitoring;

	/**
	 * Both embedded IDs are stored as columns of this table, and a null embedded value leaves its
	 * columns null.
	 */
	@Embedded
	private IONTransaktionIDType transaktionIDType;

	@Embedded
	private BerechtigungIDType berechtigungID;

	/**
	 * Status and error code are primitive ints, so an unset error code reads as 0 and cannot be
	 * told apart from a stored 0.
	 */
	private int status;

	private int fehlercode;

	private int transTransaktionstyp;

	/**
	 * A long here, while Nutzungsdaten keeps its logTransaktionsTyp as an int, so copying a value
	 * across needs a cast.
	 */
	private long logTransaktionsTyp;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar logTransaktionszeitpunkt;

	/**
	 * A primitive int, so it cannot be null and stores 0 when absent.
	 */
	private int produktNummer;

	private int pvId;

	/**
	 * Mapped as a timestamp column.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar transSelektionKriterien;

	private int berBezahlArt;

	/**
	 * Nullable, unlike berBezahlArt, which stores 0 when not set.
	 */
	private Long berBezahlMittel;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar berGueltigkeitsbeginn;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar berGueltigkeitsende;

	private int prodAbrechnungsVerfahren;

	@Lob
	private byte[] berechtigungTarifbereich;

	@Lob
	private byte[] berechtigungTarifbereichZusatz;

	@Lob
	private byte[] ausgabeTransaktionBerechtigung;

	@Lob
	private byte[] fahrttransaktion;

	@Lob
	private byte[] belastungstransaktionBerechtigung;

	@Lob
	private byte[] ruecknahmeTransaktionBerechtigung;

	@Lob
	private byte[] einzahlungsbelegBerechtigung;

	@Lob
	private byte[] sperrtransaktionBerechtigung;

	public Monitoring getMonitoring() {
		return monitoring;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	public IONTransaktionIDType getTransaktionIDType() {
		return transaktionIDType;
	}

	public void setTransaktionIDType(IONTransaktionIDType transaktionIDType) {
		this.transaktionIDType = transaktionIDType;
	}

	public BerechtigungIDType getBerechtigungID() {
		return berechtigungID;
	}

	public void setBerechtigungID(BerechtigungIDType berechtigungID) {
		this.berechtigungID = berechtigungID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFehlercode() {
		return fehlercode;
	}

	public void setFehlercode(int fehlercode) {
		this.fehlercode = fehlercode;
	}

	public int getTransTransaktionstyp() {
		return transTransaktionstyp;
	}

	public void setTransTransaktionstyp(int transTransaktionstyp) {
		this.transTransaktionstyp = transTransaktionstyp;
	}

	public long getLogTransaktionsTyp() {
		return logTransaktionsTyp;
	}

	public void setLogTransaktionsTyp(long logTransaktionsTyp) {
		this.logTransaktionsTyp = logTransaktionsTyp;
	}

	public Calendar getLogTransaktionszeitpunkt() {
		return logTransaktionszeitpunkt;
	}

	public void setLogTransaktionszeitpunkt(Calendar logTransaktionszeitpunkt) {
		this.logTransaktionszeitpunkt = logTransaktionszeitpunkt;
	}

	public int getProduktNummer() {
		return produktNummer;
	}

	public void setProduktNummer(int produktNummer) {
		this.produktNummer = produktNummer;
	}

	public int getPvId() {
		return pvId;
	}

	public void setPvId(int pvId) {
		this.pvId = pvId;
	}

	public Calendar getTransSelektionKriterien() {
		return transSelektionKriterien;
	}

	public void setTransSelektionKriterien(Calendar transSelektionKriterien) {
		this.transSelektionKriterien = transSelektionKriterien;
	}

	public int getBerBezahlArt() {
		return berBezahlArt;
	}

	public void setBerBezahlArt(int berBezahlArt) {
		this.berBezahlArt = berBezahlArt;
	}

	public Long getBerBezahlMittel() {
		return berBezahlMittel;
	}

	public void setBerBezahlMittel(Long berBezahlMittel) {
		this.berBezahlMittel = berBezahlMittel;
	}

	public Calendar getBerGueltigkeitsbeginn() {
		return berGueltigkeitsbeginn;
	}

	public void setBerGueltigkeitsbeginn(Calendar berGueltigkeitsbeginn) {
		this.berGueltigkeitsbeginn = berGueltigkeitsbeginn;
	}

	public Calendar getBerGueltigkeitsende() {
		return berGueltigkeitsende;
	}

	public void setBerGueltigkeitsende(Calendar berGueltigkeitsende) {
		this.berGueltigkeitsende = berGueltigkeitsende;
	}

	public int getProdAbrechnungsVerfahren() {
		return prodAbrechnungsVerfahren;
	}

	public void setProdAbrechnungsVerfahren(int prodAbrechnungsVerfahren) {
		this.prodAbrechnungsVerfahren = prodAbrechnungsVerfahren;
	}

	/**
	 * Returns the stored array itself, so writing into the result changes this entity's data.
	 */
	public byte[] getBerechtigungTarifbereich() {
		return berechtigungTarifbereich;
	}

	/**
	 * Keeps the caller's array, not a copy, so later changes to it by the caller are also
	 * persisted.
	 */
	public void setBerechtigungTarifbereich(byte[] berechtigungTarifbereich) {
		this.berechtigungTarifbereich = berechtigungTarifbereich;
	}

	public byte[] getBerechtigungTarifbereichZusatz() {
		return berechtigungTarifbereichZusatz;
	}

	public void setBerechtigungTarifbereichZusatz(byte[] berechtigungTarifbereichZusatz) {
		this.berechtigungTarifbereichZusatz = berechtigungTarifbereichZusatz;
	}

	public byte[] getAusgabeTransaktionBerechtigung() {
		return ausgabeTransaktionBerechtigung;
	}

	public void setAusgabeTransaktionBerechtigung(byte[] ausgabeTransaktionBerechtigung) {
		this.ausgabeTransaktionBerechtigung = ausgabeTransaktionBerechtigung;
	}

	public byte[] getFahrttransaktion() {
		return fahrttransaktion;
	}

	public void setFahrttransaktion(byte[] fahrttransaktion) {
		this.fahrttransaktion = fahrttransaktion;
	}

	public byte[] getBelastungstransaktionBerechtigung() {
		return belastungstransaktionBerechtigung;
	}

	public void setBelastungstransaktionBerechtigung(byte[] belastungstransaktionBerechtigung) {
		this.belastungstransaktionBerechtigung = belastungstransaktionBerechtigung;
	}

	public byte[] getRuecknahmeTransaktionBerechtigung() {
		return ruecknahmeTransaktionBerechtigung;
	}

	public void setRuecknahmeTransaktionBerechtigung(byte[] ruecknahmeTransaktionBerechtigung) {
		this.ruecknahmeTransaktionBerechtigung = ruecknahmeTransaktionBerechtigung;
	}

	public byte[] getEinzahlungsbelegBerechtigung() {
		return einzahlungsbelegBerechtigung;
	}

	public void setEinzahlungsbelegBerechtigung(byte[] einzahlungsbelegBerechtigung) {
		this.einzahlungsbelegBerechtigung = einzahlungsbelegBerechtigung;
	}

	public byte[] getSperrtransaktionBerechtigung() {
		return sperrtransaktionBerechtigung;
	}

	public void setSperrtransaktionBerechtigung(byte[] sperrtransaktionBerechtigung) {
		this.sperrtransaktionBerechtigung = sperrtransaktionBerechtigung;
	}
}

/*
 * Persistent entry in the entitlement register that implements IBerechtigungRegistriert through
 * plain field accessors. It embeds the entitlement ID and a helper ID and holds the validity and
 * withdrawal timestamps, the payment and billing codes and two binary blobs. It also owns the
 * history of its Statusaenderung rows. Two setters exist only on this class and not on the
 * interface.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;

import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Eintrag im Berechtigungsregister mit der Historie seiner Statusänderungen.
 */
@Entity
public class BerechtigungRegistriert extends JawsEntity implements IBerechtigungRegistriert {

	/**
	 * Embedded: its fields are stored as columns of this table and not in a table of their own.
	 */
	@Embedded
	private BerechtigungIDType berechtigungID;

	@Embedded
	private BerHilfsID berHilfsID;

	private long produktNummer;

	/**
	 * Stored as a timestamp, so the time of day is kept as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar gueltigkeitsBeginn;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar gueltigkeitsEnde;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar ruecknahme;

	private int sperrStatusTypeCode;

	private int berBezahlArt;

	/**
	 * Boxed, so it can be null, unlike the primitive berBezahlArt, which defaults to 0.
	 */
	private Long berBezahlMittel;

	private int prodAbrechnungsverfahren;

	/**
	 * Mapped as large objects, so these byte arrays are not bound by a default column length.
	 */
	@Lob
	private byte[] berechtigungTarifbereich;

	@Lob
	private byte[] berAbleitungsdaten;

	/**
	 * Every operation cascades to the history, and the foreign key sits in
	 * Statusaenderung.berechtigung; on a new instance the list stays null until
	 * setStatusaenderungs is called.
	 */
	@OneToMany(mappedBy = "berechtigung", cascade = CascadeType.ALL)
	private List<Statusaenderung> statusaenderungs;

	@Override
	public BerechtigungIDType getBerechtigungID() {
		return berechtigungID;
	}

	@Override
	public void setBerechtigungID(BerechtigungIDType berechtigungID) {
		this.berechtigungID = berechtigungID;
	}

	@Override
	public BerHilfsID getBerHilfsID() {
		return berHilfsID;
	}

	@Override
	public void setBerHilfsID(BerHilfsID berHilfsID) {
		this.berHilfsID = berHilfsID;
	}

	@Override
	public long getProduktNummer() {
		return produktNummer;
	}

	@Override
	public void setProduktNummer(long produktNummer) {
		this.produktNummer = produktNummer;
	}

	@Override
	public Calendar getGueltigkeitsBeginn() {
		return gueltigkeitsBeginn;
	}

	@Override
	public void setGueltigkeitsBeginn(Calendar gueltigkeitsBeginn) {
		this.gueltigkeitsBeginn = gueltigkeitsBeginn;
	}

	@Override
	public Calendar getGueltigkeitsEnde() {
		return gueltigkeitsEnde;
	}

	@Override
	public void setGueltigkeitsEnde(Calendar gueltigkeitsEnde) {
		this.gueltigkeitsEnde = gueltigkeitsEnde;
	}

	@Override
	public Calendar getRuecknahme() {
		return ruecknahme;
	}

	/**
	 * Not declared on IBerechtigungRegistriert, so callers need the concrete class to set this
	 * value.
	 */
	public void setRuecknahme(Calendar ruecknahme) {
		this.ruecknahme = ruecknahme;
	}

	@Override
	public int getSperrStatusTypeCode() {
		return sperrStatusTypeCode;
	}

	/**
	 * Like setRuecknahme, this setter is available only on the concrete class.
	 */
	public void setSperrStatusTypeCode(int sperrStatusTypeCode) {
		this.sperrStatusTypeCode = sperrStatusTypeCode;
	}

	@Override
	public int getBerBezahlArt() {
		return berBezahlArt;
	}

	@Override
	public void setBerBezahlArt(int berBezahlArt) {
		this.berBezahlArt = berBezahlArt;
	}

	@Override
	public void setBerBezahlMittel(Long berBezahlMittel) {
		this.berBezahlMittel = berBezahlMittel;
	}

	@Override
	public int getProdAbrechnungsverfahren() {
		return prodAbrechnungsverfahren;
	}

	@Override
	public void setProdAbrechnungsverfahren(int prodAbrechnungsverfahren) {
		this.prodAbrechnungsverfahren = prodAbrechnungsverfahren;
	}

	@Override
	public void setBerechtigungTarifbereich(byte[] berechtigungTarifbereich) {
		this.berechtigungTarifbereich = berechtigungTarifbereich;
	}

	@Override
	public void setBerAbleitungsdaten(byte[] berAbleitungsdaten) {
		this.berAbleitungsdaten = berAbleitungsdaten;
	}

	@Override
	public List<Statusaenderung> getStatusaenderungs() {
		return statusaenderungs;
	}

	/**
	 * Replaces only the list reference; each element still needs its berechtigung field set for
	 * the link to be stored.
	 */
	public void setStatusaenderungs(List<Statusaenderung> statusaenderungs) {
		this.statusaenderungs = statusaenderungs;
	}
}

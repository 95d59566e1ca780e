/*
 * Heads an entitlement's usage register as a JPA entity: it holds the entitlement ID, product
 * number, log sequence number and running balance, and it owns the list of Nutzungsdaten rows. The
 * row side owns the foreign key, so each row needs Nutzungsdaten.setKopf in addition to being
 * added to the live list that getNutzungsdaten returns.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Kopf des Nutzungsregisters je Berechtigung mit dem Kontostand.
 */
@Entity
public class NutzungsdatenKopf extends JawsEntity {

	@Embedded
	private BerechtigungIDType berechtigungID;

	private Long prodNummer;

	private int berLogSeqNummer;

	/**
	 * A primitive int, so a new head starts with a balance of 0.
	 */
	private int kontostand;

	@ManyToOne
	private Monitoring monitoring;

	/**
	 * With cascade ALL, persisting or removing the head does the same to its rows, but only rows
	 * whose kopf points here are stored as linked.
	 */
	@OneToMany(mappedBy = "kopf", cascade = CascadeType.ALL)
	private List<Nutzungsdaten> nutzungsdaten = new ArrayList<>();

	public void setBerechtigungID(BerechtigungIDType berechtigungID) {
		this.berechtigungID = berechtigungID;
	}

	public void setProdNummer(Long prodNummer) {
		this.prodNummer = prodNummer;
	}

	public void setBerLogSeqNummer(int berLogSeqNummer) {
		this.berLogSeqNummer = berLogSeqNummer;
	}

	public int getKontostand() {
		return kontostand;
	}

	public void setKontostand(int kontostand) {
		this.kontostand = kontostand;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	/**
	 * Returns the managed list itself, not a copy.
	 */
	public List<Nutzungsdaten> getNutzungsdaten() {
		return nutzungsdaten;
	}
}

/*
 * Heads a set of Kontrolldaten rows for one KVP ID, Berechtigungsnummer and optional product
 * number, and children are attached through addKontrolldaten so that both sides of the link are
 * set.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

/**
 * Kopf des Kontrollregisters je KVP, Berechtigungsnummer und Produktnummer.
 */
@Entity
public class KontrolldatenKopf extends JawsEntity {

	private int kvpID;

	private long berNummer;

	/**
	 * A Long, so the product number can be null, unlike the primitive kvpID and berNummer, which
	 * store 0 when unset.
	 */
	private Long produktNummer;

	/**
	 * The Kontrolldaten side owns the foreign key through its kopf field, and cascade ALL persists
	 * and removes the children together with this head.
	 */
	@OneToMany(mappedBy = "kopf", cascade = CascadeType.ALL)
	private List<Kontrolldaten> kontrolldaten = new ArrayList<>();

	/** Hängt die Kontrolldaten an diesen Kopf an. */
	public void addKontrolldaten(Kontrolldaten kd) {
		// The back reference must be set, because JPA writes the link only from the owning side;
		// adding the child to the list alone would not store it.
		kd.setKopf(this);
		kontrolldaten.add(kd);
	}

	public void setKvpID(int kvpID) {
		this.kvpID = kvpID;
	}

	public void setBerNummer(long berNummer) {
		this.berNummer = berNummer;
	}

	public void setProduktNummer(Long produktNummer) {
		this.produktNummer = produktNummer;
	}
}

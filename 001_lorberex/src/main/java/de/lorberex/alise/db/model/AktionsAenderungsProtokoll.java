/*
 * Protocol entry for one change to an Aktionsauftrag, with the kind of order and, optionally, the
 * list number it was included in. It is the owning side of the order's protocol list, so the link
 * is stored only through setAktionsauftrag.
 */
package de.lorberex.alise.db.model;

import de.lorberex.alise.db.model.aktionsliste.Listenummer;
import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;

/**
 * Änderung an einem Aktionsauftrag; iListenummer ist die Aktionsdifferenzliste, in die die Änderung eingegangen ist.
 */
@Entity
public class AktionsAenderungsProtokoll extends JawsEntity implements IAktionsAenderungsProtokollData {

	/**
	 * Required link that holds the foreign key. Adding an entry only to Aktionsauftrag's list
	 * without calling setAktionsauftrag stores no link.
	 */
	@ManyToOne(optional = false)
	private Aktionsauftrag aktionsauftrag;

	/**
	 * Stored by constant name, so renaming a constant of the type breaks rows already written.
	 */
	@Enumerated(EnumType.STRING)
	private AuftragsTypCODEType auftragstyp;

	/**
	 * Optional, so the column may stay null.
	 */
	@ManyToOne
	private Listenummer iListenummer;

	public void setAktionsauftrag(Aktionsauftrag aktionsauftrag) {
		this.aktionsauftrag = aktionsauftrag;
	}

	@Override
	public AuftragsTypCODEType getAuftragstyp() {
		return auftragstyp;
	}

	public void setAuftragstyp(AuftragsTypCODEType auftragstyp) {
		this.auftragstyp = auftragstyp;
	}

	public void setIListenummer(Listenummer iListenummer) {
		this.iListenummer = iListenummer;
	}
}

/*
 * Read-only JPA entity for product master data that pairs an EFM product ID with a media type, a
 * label and the layout code of the product-specific part; it defines only getters.
 */
package de.lorberex.pvlight.dataaccess.model;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Stammdaten eines Produkts (EFM-Produkt-ID) je Medienart.
 */
@Entity
public class Produktdaten extends JawsEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Embedded, so the fields of the ID are stored as columns of this entity's own table.
	 */
	@Embedded
	private EFMProduktIDType produktId;

	private int medienart;

	private String bezeichnung;

	/** Aufbau des produktspezifischen Teils: waehlt die Parser-Variante (ReferenzMapping) */
	private int aufbauProduktspezifischerTeil;

	public EFMProduktIDType getProduktId() {
		return produktId;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public int getAufbauProduktspezifischerTeil() {
		return aufbauProduktspezifischerTeil;
	}
}

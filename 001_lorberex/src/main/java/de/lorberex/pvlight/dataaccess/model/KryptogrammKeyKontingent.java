/*
 * Entity keyed by the composite SymSchluesselIDType, whose parts become key columns, holding a
 * count and an unlimited flag; kontingentUnbegrenzt has only a getter here.
 */
package de.lorberex.pvlight.dataaccess.model;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import vdv.ka.ion._2.SymSchluesselIDType;

/**
 * Kontingent an SAM-Nutzungslimits, das fuer einen symmetrischen Kryptogramm-Schluessel freigegeben werden darf.
 */
@Entity
public class KryptogrammKeyKontingent implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private SymSchluesselIDType id;

	/**
	 * Primitive int, so a new instance starts at 0.
	 */
	private int kontingent;

	private boolean kontingentUnbegrenzt;

	public SymSchluesselIDType getId() {
		return id;
	}

	public void setId(SymSchluesselIDType id) {
		this.id = id;
	}

	public int getKontingent() {
		return kontingent;
	}

	public void setKontingent(int kontingent) {
		this.kontingent = kontingent;
	}

	public boolean isKontingentUnbegrenzt() {
		return kontingentUnbegrenzt;
	}
}

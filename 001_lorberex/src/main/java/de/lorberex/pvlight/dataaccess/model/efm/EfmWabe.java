package de.lorberex.pvlight.dataaccess.model.efm;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Wabe eines EFM-Zielcodes mit ihrer Ordnungsnummer (1 VonTP, 2 NachTP, 3 UeberTP1, ab 4 weitere UeberTP).
 */
@Entity
@Table(name = "pv_efm_wabe")
public class EfmWabe extends JawsEntity {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	private EfmZielcode efmZielcode;

	private long idWabe;

	private int ordnungsNr;

	public long getIdWabe() {
		return idWabe;
	}

	public int getOrdnungsNr() {
		return ordnungsNr;
	}
}

/*
 * Entity for an EFM target code with its type, its validity interval and an ordered list of
 * EfmWabe entries, each of which points back here through its own efmZielcode field.
 */
package de.lorberex.pvlight.dataaccess.model.efm;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * EFM-Zielcode (Raumnummer) mit Typ und Gueltigkeitszeitraum [gueltigAb, gueltigBis);
 * ein Zielcode vom Typ 2 besteht aus Waben.
 */
@Entity
@Table(name = "pv_efm_zielcode")
public class EfmZielcode extends JawsEntity {

	private static final long serialVersionUID = 1L;

	private long efmZc;

	private int typEfmZc;

	@Temporal(TemporalType.TIMESTAMP)
	private Date gueltigAb;

	/** null: unbegrenzt gueltig */
	@Temporal(TemporalType.TIMESTAMP)
	private Date gueltigBis;

	/**
	 * Loaded together with the code and sorted ascending by ordnungsNr, so entry 1 (VonTP) comes
	 * before 2 and 3; the foreign key lives in EfmWabe.efmZielcode.
	 */
	@OneToMany(mappedBy = "efmZielcode", fetch = FetchType.EAGER)
	@OrderBy("ordnungsNr")
	private List<EfmWabe> efmWaben;

	public int getTypEfmZc() {
		return typEfmZc;
	}

	public List<EfmWabe> getEfmWaben() {
		return efmWaben;
	}
}

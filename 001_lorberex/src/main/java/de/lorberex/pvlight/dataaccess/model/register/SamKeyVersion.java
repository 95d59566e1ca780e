/*
 * Stores one key version of a SAM as a JPA child row of SAMEintrag, linked through samEintrag.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Schlüsselversion eines SAM mit der Berechtigungs-Produkt-Log-SAM-Sequenznummer, mit der sie zuerst auftrat.
 */
@Entity
public class SamKeyVersion extends JawsEntity {

	@ManyToOne
	private SAMEintrag samEintrag;

	private Short keyVersion;

	private Long berProdLogSAMSeqNummer;

	public SamKeyVersion() {
	}

	/**
	 * Leaves samEintrag unset; call setSamEintrag before persisting, or the row is stored without
	 * its SAM link.
	 */
	public SamKeyVersion(Short keyVersion, Long berProdLogSAMSeqNummer) {
		this.keyVersion = keyVersion;
		this.berProdLogSAMSeqNummer = berProdLogSAMSeqNummer;
	}

	public Short getKeyVersion() {
		return keyVersion;
	}

	public void setSamEintrag(SAMEintrag samEintrag) {
		this.samEintrag = samEintrag;
	}
}

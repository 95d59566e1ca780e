/*
 * Helper entity that stores a sequence number for one SAM and one key version, linked to its
 * SAMEintrag; it defines only setters.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Hilfstabelle: Berechtigungs-Produkt-Log-SAM-Sequenznummer je SAM und Schlüsselversion.
 */
@Entity
public class BerProdLogSamSeqNummerHilfTable extends JawsEntity {

	@ManyToOne
	private SAMEintrag sameintrag;

	private int samId;

	/**
	 * Boxed, so it can be stored as null, unlike samId.
	 */
	private Long berProdLogSamSeqNum;

	private Short versionNumber;

	public void setSameintrag(SAMEintrag sameintrag) {
		this.sameintrag = sameintrag;
	}

	public void setSamId(int samId) {
		this.samId = samId;
	}

	public void setBerProdLogSamSeqNum(Long berProdLogSamSeqNum) {
		this.berProdLogSamSeqNum = berProdLogSamSeqNum;
	}

	public void setVersionNumber(Short versionNumber) {
		this.versionNumber = versionNumber;
	}
}

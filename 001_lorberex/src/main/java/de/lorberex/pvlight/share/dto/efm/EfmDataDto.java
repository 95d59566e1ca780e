/*
 * Serializable value object holding one display text; equality and hash code depend only on that
 * text, so two instances whose texts are equal, or both null, compare equal and share a hash code.
 */
package de.lorberex.pvlight.share.dto.efm;

import java.io.Serializable;

/**
 * EFM-Ticketart (Darstellungstext), aus der Tabelle Efm per Dozer befuellt.
 */
public class EfmDataDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String darstellungstext;

	public String getDarstellungstext() {
		return darstellungstext;
	}

	public void setDarstellungstext(String darstellungstext) {
		this.darstellungstext = darstellungstext;
	}

	@Override
	public int hashCode() {
		return darstellungstext == null ? 0 : darstellungstext.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EfmDataDto)) {
			return false;
		}
		String other = ((EfmDataDto) obj).darstellungstext;
		return darstellungstext == null ? other == null : darstellungstext.equals(other);
	}
}

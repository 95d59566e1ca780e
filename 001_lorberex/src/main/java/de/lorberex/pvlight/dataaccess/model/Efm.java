/*
 * Entity holding one display text per row, read through a getter; the class declares no setter for
 * it.
 */
package de.lorberex.pvlight.dataaccess.model;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;

/**
 * EFM-Ticketart mit ihrem Darstellungstext (Pruefung der NRW-KA-Ticketteile).
 */
@Entity
public class Efm extends JawsEntity {

	private static final long serialVersionUID = 1L;

	private String darstellungstext;

	public String getDarstellungstext() {
		return darstellungstext;
	}
}

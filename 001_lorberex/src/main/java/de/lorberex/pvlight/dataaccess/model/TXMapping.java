package de.lorberex.pvlight.dataaccess.model;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;

/**
 * Zulaessige Kombination aus Transaktionsname und Rolle des Senders.
 */
@Entity
public class TXMapping extends JawsEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	private Integer rolle;
}

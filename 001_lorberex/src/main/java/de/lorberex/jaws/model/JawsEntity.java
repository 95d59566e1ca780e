/*
 * Mapped superclass that gives each entity extending it a generated Long primary key named id; the
 * superclass itself has no table.
 */
package de.lorberex.jaws.model;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Basisklasse der Entitaeten mit technischem Schluessel <code>id</code>.
 */
@MappedSuperclass
public abstract class JawsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	public Long getId() {
		return id;
	}
}

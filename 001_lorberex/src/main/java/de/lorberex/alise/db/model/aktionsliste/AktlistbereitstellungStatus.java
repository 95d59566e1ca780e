/*
 * Persistent result of providing the action lists for one list number, either BEREITGESTELLT or
 * FAILED. It is set only through the constructor.
 */
package de.lorberex.alise.db.model.aktionsliste;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;

/**
 * Bereitstellungsstatus der Aktionslisten einer Listennummer.
 */
@Entity
public class AktlistbereitstellungStatus extends JawsEntity {

	/**
	 * Required, and not unique, so one list number can have several status rows.
	 */
	@ManyToOne(optional = false)
	private Listenummer listenummer;

	/**
	 * Stored by constant name, so renaming a constant breaks stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private Aktionslistenbereitstellungsstatus status;

	/**
	 * No-argument constructor for JPA.
	 */
	public AktlistbereitstellungStatus() {
	}

	public AktlistbereitstellungStatus(Listenummer listenummer, Aktionslistenbereitstellungsstatus status) {
		this.listenummer = listenummer;
		this.status = status;
	}

	public Aktionslistenbereitstellungsstatus getStatus() {
		return status;
	}
}

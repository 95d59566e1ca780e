/*
 * Stores one acceptance rule as a JPA entity: the accepting organisation, the product it accepts,
 * and the rule's change date and validity window. The embedded product ID carries its own
 * organisation, which is renamed to the column produktOrganisationID so that it is kept apart from
 * this entity's organisationID column.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.EFMProduktIDType;

/**
 * KOSE-Konfiguration: welche Organisation welches Produkt (ohne Produktnummer: alle Produkte) akzeptiert.
 */
@Entity
public class KoseKonfiguration extends JawsEntity {

	/** wird über RMI (WsControlService) übertragen */
	private static final long serialVersionUID = 1L;

	/** akzeptierende Organisation */
	private long organisationID;

	/**
	 * Without the first override, the embedded organisationID would take the same column name as
	 * the accepting organisationID field above; produktNummer keeps its own name.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "organisationID", column = @Column(name = "produktOrganisationID")),
			@AttributeOverride(name = "produktNummer", column = @Column(name = "produktNummer")) })
	private EFMProduktIDType produktId;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar aenderungsdatum;

	/**
	 * The field name gueltigkeitsBegin is also the default column name, so queries have to use
	 * this spelling.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar gueltigkeitsBegin;

	/**
	 * Only the validity end has a getter; the start and the change date are set but not read
	 * through this class.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar gueltigkeitsEnde;

	public long getOrganisationID() {
		return organisationID;
	}

	public void setOrganisationID(long organisationID) {
		this.organisationID = organisationID;
	}

	public EFMProduktIDType getProduktId() {
		return produktId;
	}

	public void setProduktId(EFMProduktIDType produktId) {
		this.produktId = produktId;
	}

	public void setAenderungsdatum(Calendar aenderungsdatum) {
		this.aenderungsdatum = aenderungsdatum;
	}

	public void setGueltigkeitsBegin(Calendar gueltigkeitsBegin) {
		this.gueltigkeitsBegin = gueltigkeitsBegin;
	}

	public Calendar getGueltigkeitsEnde() {
		return gueltigkeitsEnde;
	}

	public void setGueltigkeitsEnde(Calendar gueltigkeitsEnde) {
		this.gueltigkeitsEnde = gueltigkeitsEnde;
	}
}

/*
 * Stores one symmetric key of the MKPV register as a JPA entity, keyed by the embedded MkpvId (key
 * number and version), with holder organisation, role, block reason, block status and acceptance
 * end. Through IKey it exposes its list of requests and orders under a generic getter and looks up
 * entries by transaction sequence number. getSymSchluesselID rebuilds the message-format key ID by
 * combining the holder column with the two parts of the embedded id.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.SymSchluesselIDType;

/**
 * Symmetrischer Schlüssel im MKPV-Register mit seinem Sperrstatus und seinen Sperranforderungen und -aufträgen.
 */
@Entity
public class Mkpv implements IKey {

	/**
	 * The composite id holds only number and version, while the holder organisationsID is a
	 * separate column that is not part of the primary key.
	 */
	@EmbeddedId
	private MkpvId id;

	/** Schlüsselinhaber */
	private Long organisationsID;

	private Integer rolle;

	private Integer sperrgrund;

	/**
	 * A primitive, so an unset status stores 0, unlike the nullable rolle and sperrgrund.
	 */
	private int sperrstatus;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar akzeptanzende;

	/**
	 * SymKeyAnforderungUndAuftrag.mkpv owns this link, and cascade ALL persists and removes the
	 * entries together with the key.
	 */
	@OneToMany(mappedBy = "mkpv", cascade = CascadeType.ALL)
	private List<SymKeyAnforderungUndAuftrag> symKeyAnforderungUndAuftragList = new ArrayList<>();

	public void setId(MkpvId id) {
		this.id = id;
	}

	/** Schlüsselkennung aus Schlüsselinhaber, Schlüsselnummer und Schlüsselversion. */
	public SymSchluesselIDType getSymSchluesselID() {
		// Requires id to be set, because with a null id the id.get calls below throw
		// NullPointerException.
		SymSchluesselIDType symSchluesselID = new SymSchluesselIDType();
		symSchluesselID.setSchluesselInhaberID(organisationsID);
		symSchluesselID.setSchluesselNummer(id.getSchluesselnummer());
		symSchluesselID.setSchluesselVersion(id.getSchluesselversion());
		return symSchluesselID;
	}

	@Override
	public Long getOrganisationsID() {
		return organisationsID;
	}

	public void setOrganisationsID(Long organisationsID) {
		this.organisationsID = organisationsID;
	}

	@Override
	public Integer getRolle() {
		return rolle;
	}

	public void setRolle(Integer rolle) {
		this.rolle = rolle;
	}

	@Override
	public Integer getSperrgrund() {
		return sperrgrund;
	}

	public void setSperrgrund(Integer sperrgrund) {
		this.sperrgrund = sperrgrund;
	}

	@Override
	public void setSperrstatus(int sperrstatus) {
		this.sperrstatus = sperrstatus;
	}

	@Override
	public Calendar getAkzeptanzende() {
		return akzeptanzende;
	}

	public void setAkzeptanzende(Calendar akzeptanzende) {
		this.akzeptanzende = akzeptanzende;
	}

	public List<SymKeyAnforderungUndAuftrag> getSymKeyAnforderungUndAuftragList() {
		return symKeyAnforderungUndAuftragList;
	}

	/**
	 * Returns the same list object as getSymKeyAnforderungUndAuftragList, so changes made through
	 * the IKey view change this entity's collection.
	 */
	@Override
	public List<SymKeyAnforderungUndAuftrag> getKeyAnforderungUndAuftragList() {
		return symKeyAnforderungUndAuftragList;
	}

	@Override
	public KeyAnforderungUndAuftrag findByTransSequenzNummer(long transSequenzNummer) {
		// A linear scan that returns the first entry whose sequence number matches, or null when
		// nothing matches or the list is empty.
		for (SymKeyAnforderungUndAuftrag anforderungUndAuftrag : symKeyAnforderungUndAuftragList) {
			// Boxing the argument and calling equals on it means an entry with a null sequence
			// number simply does not match instead of throwing.
			if (Long.valueOf(transSequenzNummer).equals(anforderungUndAuftrag.getTransSequenznummer())) {
				return anforderungUndAuftrag;
			}
		}
		return null;
	}
}

/*
 * Persistent asymmetric key used in the blocking workflow. It can be built from the VDV-KA key ID
 * type or turned back into that type, and it owns its list of blocking requests and orders. The
 * IKey methods let callers handle it like a symmetric key, and findByTransSequenzNummer picks one
 * request out of the list by its transaction sequence number.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.ASymSchluesselIDType;
import vdv.ka.ion._2.TXSANFASYMKType;

/**
 * Asymmetrischer Schlüssel mit seinem Sperrstatus und seinen Sperranforderungen und -aufträgen.
 */
@Entity
public class AsymKey extends JawsEntity implements IKey {

	/** Schlüsselinhaber */
	private Long organisationsID;

	private long schluesselNummer;

	private long schluesselVersion;

	/**
	 * Holds up to 4096 bytes of key material.
	 */
	@Column(length = 4096)
	private byte[] signaturschluessel;

	private Integer rolle;

	private Integer sperrgrund;

	private int sperrstatus;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar akzeptanzende;

	/**
	 * Every operation cascades to the entries, but the foreign key sits in
	 * AsymKeyAnforderungUndAuftrag.asymKey, so a new entry is linked only if setAsymKey is also
	 * called on it.
	 */
	@OneToMany(mappedBy = "asymKey", cascade = CascadeType.ALL)
	private List<AsymKeyAnforderungUndAuftrag> asymKeyAnforderungUndAuftragList = new ArrayList<>();

	public AsymKey() {
	}

	/**
	 * Copies only the four identifying values; rolle, sperrgrund and akzeptanzende stay null and
	 * sperrstatus stays 0 until they are set.
	 */
	public AsymKey(ASymSchluesselIDType aSymSchluesselID) {
		this.organisationsID = aSymSchluesselID.getSchluesselInhaberID();
		this.schluesselNummer = aSymSchluesselID.getSchluesselNummer();
		this.schluesselVersion = aSymSchluesselID.getSchluesselVersion();
		this.signaturschluessel = aSymSchluesselID.getSignaturSchluessel();
	}

	public AsymKey(TXSANFASYMKType txsanfasymk) {
		this(txsanfasymk.getKeySperrkandidatasym());
	}

	/** Schlüsselkennung aus Schlüsselinhaber, Schlüsselnummer, Schlüsselversion und Signaturschlüssel. */
	public ASymSchluesselIDType getASymSchluesselID() {
		// Builds a new ID object on each call from the same four fields that the ID-based
		// constructor reads.
		ASymSchluesselIDType aSymSchluesselID = new ASymSchluesselIDType();
		aSymSchluesselID.setSchluesselInhaberID(organisationsID);
		aSymSchluesselID.setSchluesselNummer(schluesselNummer);
		aSymSchluesselID.setSchluesselVersion(schluesselVersion);
		aSymSchluesselID.setSignaturSchluessel(signaturschluessel);
		return aSymSchluesselID;
	}

	/** Signaturschlüssel als Text. */
	public String getSignatur() {
		// Decodes the raw key bytes with the platform default charset; signaturschluessel must be
		// non-null.
		return new String(signaturschluessel);
	}

	/** Schlüsselversion als Text. */
	public String getVersion() {
		return String.valueOf(schluesselVersion);
	}

	@Override
	public Long getOrganisationsID() {
		return organisationsID;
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

	public List<AsymKeyAnforderungUndAuftrag> getAsymKeyAnforderungUndAuftragList() {
		return asymKeyAnforderungUndAuftragList;
	}

	@Override
	public List<AsymKeyAnforderungUndAuftrag> getKeyAnforderungUndAuftragList() {
		// Returns the same live list as getAsymKeyAnforderungUndAuftragList, typed for the IKey
		// contract.
		return asymKeyAnforderungUndAuftragList;
	}

	@Override
	public KeyAnforderungUndAuftrag findByTransSequenzNummer(long transSequenzNummer) {
		// Scans the list in order; the first match wins, and null comes back when nothing matches.
		for (AsymKeyAnforderungUndAuftrag anforderungUndAuftrag : asymKeyAnforderungUndAuftragList) {
			// The argument is boxed and compared with equals, so an entry whose sequence number is
			// null never matches.
			if (Long.valueOf(transSequenzNummer).equals(anforderungUndAuftrag.getTransSequenznummer())) {
				return anforderungUndAuftrag;
			}
		}
		return null;
	}
}

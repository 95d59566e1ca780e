/*
 * Serves as the embeddable composite primary key of Mkpv, made of key number and key version, and
 * equals and hashCode both use the two values, because JPA identifies and caches entities by id.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import java.io.Serializable;

import javax.persistence.Embeddable;

import vdv.ka.ion._2.SymSchluesselIDType;

/**
 * Schlüssel eines symmetrischen Schlüssels im MKPV-Register: Schlüsselnummer und Schlüsselversion.
 */
@Embeddable
public class MkpvId implements Serializable {

	private static final long serialVersionUID = 1L;

	private long schluesselnummer;

	private long schluesselversion;

	public MkpvId() {
	}

	/**
	 * Copies number and version from a message-format key ID and ignores the holder ID it also
	 * carries; the argument must not be null.
	 */
	public MkpvId(SymSchluesselIDType symSchluesselID) {
		this.schluesselnummer = symSchluesselID.getSchluesselNummer();
		this.schluesselversion = symSchluesselID.getSchluesselVersion();
	}

	public long getSchluesselnummer() {
		return schluesselnummer;
	}

	public void setSchluesselnummer(long schluesselnummer) {
		this.schluesselnummer = schluesselnummer;
	}

	public long getSchluesselversion() {
		return schluesselversion;
	}

	public void setSchluesselversion(long schluesselversion) {
		this.schluesselversion = schluesselversion;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MkpvId)) {
			return false;
		}
		MkpvId other = (MkpvId) obj;
		// The same number with a different version is a different key.
		return schluesselnummer == other.schluesselnummer && schluesselversion == other.schluesselversion;
	}

	@Override
	public int hashCode() {
		// Combines both parts; for example, number 5 and version 2 give 31*5+2 = 157.
		return 31 * Long.hashCode(schluesselnummer) + Long.hashCode(schluesselversion);
	}

	@Override
	public String toString() {
		return "MkpvId[schluesselnummer=" + schluesselnummer + ", schluesselversion=" + schluesselversion + "]";
	}
}

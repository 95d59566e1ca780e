/*
 * Persistent action list for one receiving AKVP. It belongs to a required list number and has a
 * type and a gzip-compressed JSON payload. The value constructor sets all four fields, and only
 * the payload can be replaced afterwards.
 */
package de.lorberex.alise.db.model.aktionsliste;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * Für einen AKVP bereitgestellte Aktionsliste (TXAML bzw. TXAMDL als gezipptes JSON) einer Listennummer.
 */
@Entity
public class Aktionsliste extends JawsEntity implements IAktionslisteData {

	/**
	 * Required, so each list belongs to exactly one list number, and a number can have many lists.
	 */
	@ManyToOne(optional = false)
	private Listenummer listenummer;

	/** Id der KAOrganisation des empfangenden AKVP. */
	private Long empfengerKvpId;

	@Enumerated(EnumType.STRING)
	private AktionslistenType listeTyp;

	/**
	 * The whole compressed payload is kept as one large object column.
	 */
	@Lob
	private byte[] gzipJsonData;

	/**
	 * No-argument constructor required by JPA for loading.
	 */
	public Aktionsliste() {
	}

	public Aktionsliste(Listenummer listenummer, Long empfengerKvpId, AktionslistenType listeTyp, byte[] gzipJsonData) {
		this.listenummer = listenummer;
		this.empfengerKvpId = empfengerKvpId;
		this.listeTyp = listeTyp;
		this.gzipJsonData = gzipJsonData;
	}

	public Listenummer getListenummer() {
		return listenummer;
	}

	/**
	 * Returns the stored array itself, so writing into it changes the entity's data.
	 */
	public byte[] getGzipJsonData() {
		return gzipJsonData;
	}

	public void setGzipJsonData(byte[] gzipJsonData) {
		this.gzipJsonData = gzipJsonData;
	}
}

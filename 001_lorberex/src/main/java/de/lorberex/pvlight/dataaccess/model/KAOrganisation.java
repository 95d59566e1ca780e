package de.lorberex.pvlight.dataaccess.model;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Teilnehmer des VDV-KA-Systems in einer Rolle (Organisation aus der Organisationsliste des AH)
 * mit den Schaltern, die PV Light fuer ihn fuehrt.
 */
@Entity
public class KAOrganisation extends JawsEntity {

	private static final long serialVersionUID = 1L;

	/** Vermittlungsstelle, ueber die die Organisation erreicht wird */
	public enum VM {
		ZVM, RVS
	}

	private Integer organisationsID;

	private Integer rolle;

	private String bezeichnung;

	private String kurzBezeichnung;

	private String url;

	private Integer port;

	private String version;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar aenderungsZeit;

	@Enumerated(EnumType.STRING)
	private VM vermittlungsstelle;

	/** Organisation ist fuer diesen PV relevant (Produkte in der KOSE-Konfiguration) */
	private boolean relevanzPv;

	/** Organisation ist gesperrt: an sie wird nichts gesendet */
	private boolean sperrschalter;

	/** Kontrolldaten (TXEBER, TXEMBER, TXESTBER) werden an den KVP weitergeleitet */
	private boolean weiterleitenKVP;

	/** Statistik-Typ fuer den Versand von Statistikdaten */
	private Integer statTyp;

	public Integer getOrganisationsID() {
		return organisationsID;
	}

	public void setOrganisationsID(Integer organisationsID) {
		this.organisationsID = organisationsID;
	}

	public Integer getRolle() {
		return rolle;
	}

	public void setRolle(Integer rolle) {
		this.rolle = rolle;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	public void setKurzBezeichnung(String kurzBezeichnung) {
		this.kurzBezeichnung = kurzBezeichnung;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAenderungsZeit(Calendar aenderungsZeit) {
		this.aenderungsZeit = aenderungsZeit;
	}

	public VM getVermittlungsstelle() {
		return vermittlungsstelle;
	}

	public void setVermittlungsstelle(VM vermittlungsstelle) {
		this.vermittlungsstelle = vermittlungsstelle;
	}

	public boolean isRelevanzPv() {
		return relevanzPv;
	}

	public void setRelevanzPv(boolean relevanzPv) {
		this.relevanzPv = relevanzPv;
	}

	public boolean isSperrschalter() {
		return sperrschalter;
	}

	public boolean isWeiterleitenKVP() {
		return weiterleitenKVP;
	}

	public Integer getStatTyp() {
		return statTyp;
	}
}

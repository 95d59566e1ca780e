/*
 * Stores one SAM of the SAM register as a JPA entity, holding its validity window, block status,
 * the block and unblock requests with their dates and transaction sequence numbers, and the key
 * versions seen for it. SamKeyVersion rows are linked through their samEintrag field, and
 * getSamKeyVersions returns the live list. To keep the objects and the stored link in step, a new
 * version must both be added to that list and have SamKeyVersion.setSamEintrag called on it.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Eintrag im SAM-Register mit den bekannten Schlüsselversionen und dem Sperrstatus des SAM.
 */
@Entity
public class SAMEintrag extends JawsEntity {

	/**
	 * An Integer, so an entry without a SAM ID holds null.
	 */
	private Integer samID;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar gueltigkeitsBeginn;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar verfalldatum;

	/** 1 Sperrung beantragt, 3 Sperraufhebung beantragt, sonst die Sperrentscheidung */
	private int sperrstatus;

	/**
	 * A nullable Long, so a missing sequence number is stored as null rather than 0.
	 */
	private Long samSequenzNummer;

	/**
	 * A block request is recorded in three fields: this flag, the request date and the transaction
	 * sequence number of the request.
	 */
	private boolean sperrungBeantragt;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar sperrungAntragDatum;

	private Long transSequenznummerAntragSperrung;

	/**
	 * An unblock request has the same three fields and one more, the sequence number of the
	 * response, which has no counterpart on the block side.
	 */
	private boolean sperraufhebungBeantragt;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar sperraufhebungAntragDatum;

	private Long transSequenznummerAntragAufhebung;

	private Long transSequenznummerRueckmeldungAufhebung;

	/**
	 * SamKeyVersion.samEintrag owns this link, and cascade ALL persists and removes the versions
	 * together with the entry.
	 */
	@OneToMany(mappedBy = "samEintrag", cascade = CascadeType.ALL)
	private List<SamKeyVersion> samKeyVersions = new ArrayList<>();

	public Integer getSamID() {
		return samID;
	}

	public void setSamID(Integer samID) {
		this.samID = samID;
	}

	public Calendar getGueltigkeitsBeginn() {
		return gueltigkeitsBeginn;
	}

	public void setGueltigkeitsBeginn(Calendar gueltigkeitsBeginn) {
		this.gueltigkeitsBeginn = gueltigkeitsBeginn;
	}

	public Calendar getVerfalldatum() {
		return verfalldatum;
	}

	public void setVerfalldatum(Calendar verfalldatum) {
		this.verfalldatum = verfalldatum;
	}

	public int getSperrstatus() {
		return sperrstatus;
	}

	public void setSperrstatus(int sperrstatus) {
		this.sperrstatus = sperrstatus;
	}

	public void setSamSequenzNummer(Long samSequenzNummer) {
		this.samSequenzNummer = samSequenzNummer;
	}

	public void setSperrungBeantragt(boolean sperrungBeantragt) {
		this.sperrungBeantragt = sperrungBeantragt;
	}

	public void setSperrungAntragDatum(Calendar sperrungAntragDatum) {
		this.sperrungAntragDatum = sperrungAntragDatum;
	}

	public void setTransSequenznummerAntragSperrung(Long transSequenznummerAntragSperrung) {
		this.transSequenznummerAntragSperrung = transSequenznummerAntragSperrung;
	}

	public void setSperraufhebungBeantragt(boolean sperraufhebungBeantragt) {
		this.sperraufhebungBeantragt = sperraufhebungBeantragt;
	}

	public void setSperraufhebungAntragDatum(Calendar sperraufhebungAntragDatum) {
		this.sperraufhebungAntragDatum = sperraufhebungAntragDatum;
	}

	public void setTransSequenznummerAntragAufhebung(Long transSequenznummerAntragAufhebung) {
		this.transSequenznummerAntragAufhebung = transSequenznummerAntragAufhebung;
	}

	public void setTransSequenznummerRueckmeldungAufhebung(Long transSequenznummerRueckmeldungAufhebung) {
		this.transSequenznummerRueckmeldungAufhebung = transSequenznummerRueckmeldungAufhebung;
	}

	/**
	 * The managed list itself, so changes to it change this entry's collection.
	 */
	public List<SamKeyVersion> getSamKeyVersions() {
		return samKeyVersions;
	}
}

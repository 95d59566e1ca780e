/*
 * JPA entity for one entry of the organisation block list. It holds the blocked organisation's id
 * and the cycle number, and is linked many-to-one to its SperrlisteOrganisationen header.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Eintrag der Sperrliste der Organisationen.
 */
@Entity
public class SperrlisteOrganisationenDetails extends JawsEntity {

	/**
	 * Owning side of the link to the header row.
	 */
	@ManyToOne
	private SperrlisteOrganisationen sperrlisteOrg;

	private long zyklusNummer;

	private long orgId;

	public void setSperrlisteOrg(SperrlisteOrganisationen sperrlisteOrg) {
		this.sperrlisteOrg = sperrlisteOrg;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}
}

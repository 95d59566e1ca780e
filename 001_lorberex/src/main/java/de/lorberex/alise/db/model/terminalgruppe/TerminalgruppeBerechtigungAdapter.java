/*
 * Flat row for reading permissions from CSV. It holds a permission object and the plain keys
 * needed to find the group by description, the product by number and organisation, and the KVP by
 * organisation id. The referenced entities are not resolved here.
 */
package de.lorberex.alise.db.model.terminalgruppe;

/**
 * CSV-Zeile einer Terminalgruppen-Berechtigung: die Berechtigung und die Schlüssel von Terminalgruppe, Produkt und KVP.
 */
public class TerminalgruppeBerechtigungAdapter {

	/**
	 * Starts with a new permission, so values can be set through getTgb() without calling setTgb
	 * first.
	 */
	private TerminalgruppeBerechtigung tgb = new TerminalgruppeBerechtigung();

	private String bezeichnung;

	private Long produktNummer;

	private Long produktOrgId;

	/**
	 * Integer here, while produktOrgId is a Long, so the two organisation ids have different
	 * ranges and types.
	 */
	private Integer orgId;

	public TerminalgruppeBerechtigung getTgb() {
		return tgb;
	}

	public void setTgb(TerminalgruppeBerechtigung tgb) {
		this.tgb = tgb;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	public Long getProduktNummer() {
		return produktNummer;
	}

	public void setProduktNummer(Long produktNummer) {
		this.produktNummer = produktNummer;
	}

	public Long getProduktOrgId() {
		return produktOrgId;
	}

	public void setProduktOrgId(Long produktOrgId) {
		this.produktOrgId = produktOrgId;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}
}

/*
 * Flat row for reading product assignments from CSV. It holds an assignment object and the plain
 * keys needed to find the group by number and PV id and the product by number, name and
 * organisation. Those entities are not looked up here.
 */
package de.lorberex.alise.db.model.terminalgruppe;

/**
 * CSV-Zeile einer Terminalgruppen-Produktzuordnung: die Zuordnung und die Schlüssel von Terminalgruppe und Produkt.
 */
public class TerminalgruppeProduktzuordnungAdapter {

	/**
	 * Starts with a new assignment, so values can be written through getTgpz() without calling
	 * setTgpz first.
	 */
	private TerminalgruppeProduktzuordnung tgpz = new TerminalgruppeProduktzuordnung();

	/**
	 * Together with pvId, this gives the two parts of a TerminalgruppeID for finding the group.
	 */
	private Integer terminalgruppennummer;

	private Integer pvId;

	private Long produktNummer;

	private String produktbezeichnung;

	/**
	 * Long here, while TerminalgruppeBerechtigungAdapter keeps its orgId as an Integer.
	 */
	private Long orgId;

	public TerminalgruppeProduktzuordnung getTgpz() {
		return tgpz;
	}

	public void setTgpz(TerminalgruppeProduktzuordnung tgpz) {
		this.tgpz = tgpz;
	}

	public Integer getTerminalgruppennummer() {
		return terminalgruppennummer;
	}

	public void setTerminalgruppennummer(Integer terminalgruppennummer) {
		this.terminalgruppennummer = terminalgruppennummer;
	}

	public Integer getPvId() {
		return pvId;
	}

	public void setPvId(Integer pvId) {
		this.pvId = pvId;
	}

	public Long getProduktNummer() {
		return produktNummer;
	}

	public void setProduktNummer(Long produktNummer) {
		this.produktNummer = produktNummer;
	}

	public String getProduktbezeichnung() {
		return produktbezeichnung;
	}

	public void setProduktbezeichnung(String produktbezeichnung) {
		this.produktbezeichnung = produktbezeichnung;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
}

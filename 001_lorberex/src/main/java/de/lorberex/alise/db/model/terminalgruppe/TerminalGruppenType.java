package de.lorberex.alise.db.model.terminalgruppe;

/**
 * Typ einer Terminalgruppen-Produktzuordnung: wofür TXAMK an die KVPs gehen (amTerminalGruppeTyp).
 */
public enum TerminalGruppenType {
	NONE(0L), TERMINAL(1L), TERMINALGRUPPE(2L), TERMINALGRUPPE_TERMINAL(3L);

	private final long value;

	TerminalGruppenType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}

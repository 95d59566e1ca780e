package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Ticketteil NRW: durch je ein Leerzeichen getrennte Teile (Tickettyp, Raumnummer/Preisstufe,
 * Gueltigkeit, Zusaetze, Name, Bemerkung).
 */
public class BerTicketteilNrw implements Serializable {

	private final List<String> ticketParts;

	public BerTicketteilNrw(String ticketteil) {
		this.ticketParts = Collections.unmodifiableList(Arrays.asList(ticketteil.split(" ", -1)));
	}

	public List<String> getTicketParts() {
		return ticketParts;
	}

	/** Der Teil mit dem Index, null wenn es ihn nicht gibt */
	public String getPart(int index) {
		return index < ticketParts.size() ? ticketParts.get(index) : null;
	}
}

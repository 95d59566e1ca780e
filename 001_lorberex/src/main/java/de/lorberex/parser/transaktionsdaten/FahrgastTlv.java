/*
 * Immutable pair of passenger gender code and birth date for the TLV EFS tariff area; only the
 * birth date may be null.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Fahrgastdaten des TLV-EFS-Tarifbereichs.
 */
public class FahrgastTlv implements Serializable {

	private final int efsFahrgastGeschlecht;
	private final Calendar efsFahrgastGeburtsdatum;

	public FahrgastTlv(int efsFahrgastGeschlecht, Calendar efsFahrgastGeburtsdatum) {
		this.efsFahrgastGeschlecht = efsFahrgastGeschlecht;
		// The Calendar is stored by reference, not copied, so later changes to the caller's object
		// show through the getter.
		this.efsFahrgastGeburtsdatum = efsFahrgastGeburtsdatum;
	}

	public int getEfsFahrgastGeschlecht() {
		return efsFahrgastGeschlecht;
	}

	/** null, wenn kein Geburtsdatum angegeben ist */
	public Calendar getEfsFahrgastGeburtsdatum() {
		return efsFahrgastGeburtsdatum;
	}
}

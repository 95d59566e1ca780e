/*
 * Immutable pair of a medium type and a medium number for the TLV-EFS tariff area, both kept as
 * strings.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

/**
 * Identifikationsmedium des TLV-EFS-Tarifbereichs.
 */
public class IdentifikationsMedium implements Serializable {

	private final String efsIdentifikationsmediumtyp;
	private final String efsIdentifikationsmediumnummer;

	/**
	 * Both strings are stored as given, so a missing number arrives here as null rather than as an
	 * empty string.
	 */
	public IdentifikationsMedium(String efsIdentifikationsmediumtyp, String efsIdentifikationsmediumnummer) {
		this.efsIdentifikationsmediumtyp = efsIdentifikationsmediumtyp;
		this.efsIdentifikationsmediumnummer = efsIdentifikationsmediumnummer;
	}

	public String getEfsIdentifikationsmediumtyp() {
		return efsIdentifikationsmediumtyp;
	}

	/** null, wenn keine Nummer angegeben ist */
	public String getEfsIdentifikationsmediumnummer() {
		return efsIdentifikationsmediumnummer;
	}
}

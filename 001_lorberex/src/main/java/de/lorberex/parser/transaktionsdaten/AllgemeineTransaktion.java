/*
 * Header of every transaction, decoded from the 28-byte element 0x8A. It extends the schema class
 * AllgemeineTransaktionsdaten and assigns that class's inherited fields directly in the
 * constructor, then adds operator ID and location ID as its own final fields.
 */
package de.lorberex.parser.transaktionsdaten;

import java.util.Calendar;

import vdv.ka.ion._2.OrtIDType;
import vdv.ka.ion._2.TerminalIDType;
import vdv.ka.kvp_dl_pv._2.AllgemeineTransaktionsdaten;
import vdv.ka.kvp_dl_pv._2.NmTransaktionIDType;

/**
 * Allgemeine Transaktionsdaten (Kopf jeder Transaktion); zugleich die Schema-Klasse
 * AllgemeineTransaktionsdaten (SamRegisterServiceImpl, AFMemCache), dazu Operator und Ort.
 */
public class AllgemeineTransaktion extends AllgemeineTransaktionsdaten {

	private static final long serialVersionUID = 1L;

	private final long logTransaktionsOperatorID;
	private final OrtIDType logTransaktionsOrtID;

	/**
	 * Parameters follow the byte order of element 0x8A as the parser reads it: type code 1,
	 * timestamp 7, operator 2, terminal 5, location 6, SAM transaction 7, giving 1+7+2+5+6+7 = 28
	 * bytes.
	 */
	public AllgemeineTransaktion(long logTransaktionsTypCode, Calendar logTransaktionsZeitpunkt,
			long logTransaktionsOperatorID, TerminalIDType logTerminalID, OrtIDType logTransaktionsOrtID,
			NmTransaktionIDType logNmTransaktionID) {
		// die Schema-Klasse hat keine Setter
		this.logTransaktionsTypCode = logTransaktionsTypCode;
		this.logTransaktionsZeitpunkt = logTransaktionsZeitpunkt;
		this.logTerminalID = logTerminalID;
		this.logNmTransaktionID = logNmTransaktionID;
		this.logTransaktionsOperatorID = logTransaktionsOperatorID;
		this.logTransaktionsOrtID = logTransaktionsOrtID;
	}

	public long getLogTransaktionsOperatorID() {
		return logTransaktionsOperatorID;
	}

	public OrtIDType getLogTransaktionsOrtID() {
		return logTransaktionsOrtID;
	}
}

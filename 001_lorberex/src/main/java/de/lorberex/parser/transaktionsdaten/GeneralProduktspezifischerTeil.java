/*
 * Tariff fields shared by both kinds of the 0x85 product-specific part, decoded in field order
 * from its first 12 bytes: price 4, VAT 2, Mitnahme 2, rebate 2, passenger type 1, transport mode
 * 1. The parser picks PobPebProduktspezifischerTeil for length 12. It picks
 * WebProduktspezifischerTeil for length 22, which adds 10 bytes of WEB values (4+4+2). All fields
 * are final and set once by the protected constructor.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Produktspezifischer Teil einer Fahrt-, Belastungs- oder Einzahlungstransaktion (Tarifparameter);
 * die afbLog-Daten sind POB/PEB und WEB gemeinsam.
 */
public abstract class GeneralProduktspezifischerTeil implements Serializable {

	/**
	 * Integer wrappers, but the parser passes primitive ints here, so on that path these are never
	 * null.
	 */
	private final Integer afbLogLeistungsPreis;
	private final Integer afbLogMehrwersteuer;
	private final MitnahmeType afbLogMithnahme1;
	/**
	 * Holds 1- or 2-byte unsigned values from number(): 0 to 65535 for the rebate, 0 to 255 for
	 * the two codes.
	 */
	private final long afbLogDynamischerRabattParameter;
	private final long afbLogFahrgasttypCode;
	private final long afbLogVerkehrsmittelartCode;

	protected GeneralProduktspezifischerTeil(Integer afbLogLeistungsPreis, Integer afbLogMehrwersteuer,
			MitnahmeType afbLogMithnahme1, long afbLogDynamischerRabattParameter, long afbLogFahrgasttypCode,
			long afbLogVerkehrsmittelartCode) {
		this.afbLogLeistungsPreis = afbLogLeistungsPreis;
		this.afbLogMehrwersteuer = afbLogMehrwersteuer;
		this.afbLogMithnahme1 = afbLogMithnahme1;
		this.afbLogDynamischerRabattParameter = afbLogDynamischerRabattParameter;
		this.afbLogFahrgasttypCode = afbLogFahrgasttypCode;
		this.afbLogVerkehrsmittelartCode = afbLogVerkehrsmittelartCode;
	}

	public Integer getAfbLogLeistungsPreis() {
		return afbLogLeistungsPreis;
	}

	public Integer getAfbLogMehrwersteuer() {
		return afbLogMehrwersteuer;
	}

	public MitnahmeType getAfbLogMithnahme1() {
		return afbLogMithnahme1;
	}

	public long getAfbLogDynamischerRabattParameter() {
		return afbLogDynamischerRabattParameter;
	}

	public long getAfbLogFahrgasttypCode() {
		return afbLogFahrgasttypCode;
	}

	public long getAfbLogVerkehrsmittelartCode() {
		return afbLogVerkehrsmittelartCode;
	}
}

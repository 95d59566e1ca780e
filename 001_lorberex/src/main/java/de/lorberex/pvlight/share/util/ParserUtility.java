/*
 * Turns raw transaction bytes into parsed objects and checks that the binary part of incoming
 * transactions is present. createParsedObjectContainer decodes the transaction and, optionally,
 * the entitlement tariff area into one container through the given parsers, and decode maps any
 * parser or runtime failure to PVLightException. Each check method picks the binary record out of
 * one transaction type and fails with the faulty-binary rejection reason when that record is
 * missing or too short.
 */
package de.lorberex.pvlight.share.util;

import de.lorberex.parser.DecodeEncode;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;

import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXRSTBERType;

/**
 * Parsen der binaeren Transaktionsdaten und Vorpruefungen der Binaerfelder.
 */
public final class ParserUtility {

	/** Ablehnungsgrund: Binaerdaten fehlerhaft */
	private static final long BINAERDATEN_FEHLERHAFT = 203L;

	private ParserUtility() {
	}

	/**
	 * Parst die Transaktionsdaten und (falls vorhanden) den berechtigungTarifbereich.
	 * Ein Parserfehler wird als PVLightException geworfen, deren Ursache (getCause) der
	 * eigentliche Fehler ist (z.B. AsciiException, PvParserTagNotInArrayException,
	 * IllegalArgumentException, DataFormatException).
	 */
	public static ParsedObjectContainer createParsedObjectContainer(byte[] transaktionsdaten, DecodeEncode transParser,
			byte[] berechtigungTarifbereich, DecodeEncode berParser, Monitoring monitoring) throws PVLightException {
		// Empty input is reported as a PruefungException for the monitoring rather than as a
		// parser error, before any parser runs.
		if (transaktionsdaten == null || transaktionsdaten.length == 0) {
			throw new PruefungException(monitoring, 160, BINAERDATEN_FEHLERHAFT, "Transaktionsdaten sind leer");
		}
		ParsedObjectContainer poc = new ParsedObjectContainer();
		// The cast assumes the transaction parser yields a Transaktion; it is applied after
		// decode, outside its exception mapping.
		poc.setTransaktion((Transaktion) decode(transaktionsdaten, transParser));
		// The entitlement part is optional: a missing parser, or null or empty bytes, leave it
		// unset rather than failing.
		if (berParser != null && berechtigungTarifbereich != null && berechtigungTarifbereich.length > 0) {
			poc.setBerechtigung((StatischerProduktspezifischerTeil) decode(berechtigungTarifbereich, berParser));
		}
		return poc;
	}

	private static Object decode(byte[] data, DecodeEncode parser) throws PVLightException {
		try {
			// Decoding always starts at offset 0 of the array.
			return parser.decodeFromArray(data, 0);
		} catch (PvParserException e) {
			// ein Parserfehler, der nur eine andere Ursache transportiert, gibt diese weiter
			Throwable cause = e.getClass() == PvParserException.class && e.getCause() != null ? e.getCause() : e;
			// Only the exact base class is unwrapped; subclasses of PvParserException remain the
			// cause themselves, so callers can tell them apart through getCause.
			throw new PVLightException(e.getMessage(), cause);
		} catch (RuntimeException e) {
			// Runtime failures from the parser, such as IllegalArgumentException, also become the
			// cause, so callers face only one checked exception type.
			throw new PVLightException(e.getMessage(), e);
		}
	}

	/**
	 * Each check method below passes the record to test and the transaction name, which is used
	 * only as the message prefix.
	 */
	public static void checkTXABERDatenLeer(TXABERType tx) throws PvParserException {
		checkDatenLeer("TXABER", tx.getAusgabeTransaktionBerechtigung());
	}

	public static void checkTXABERDatenLeer(TXASTBERType tx) throws PvParserException {
		checkDatenLeer("TXASTBER", tx.getAusgabeTransaktionBerechtigung());
	}

	public static void checkTXRBERDatenLeer(TXRBERType tx) throws PvParserException {
		checkDatenLeer("TXRBER", tx.getRuecknahmeTransaktionBerechtigung());
	}

	public static void checkTXRSTBERDatenLeer(TXRSTBERType tx) throws PvParserException {
		checkDatenLeer("TXRSTBER", tx.getRuecknahmeTransaktionBerechtigung());
	}

	public static void checkTXSNAWBDatenLeer(TXSNAWBReqType tx) throws PvParserException {
		checkDatenLeer("TXSNAWB", tx.getSperrtransaktionBerechtigung());
	}

	/** Transaktionsdaten muessen vorhanden sein und mindestens Tag und Laenge enthalten */
	private static void checkDatenLeer(String txName, TransaktionsdatensatzType datensatz) throws PvParserException {
		// Fewer than two bytes cannot hold tag and length, so a one-byte record counts as empty,
		// just like a null one.
		if (datensatz == null || datensatz.getTransaktionsdaten() == null
				|| datensatz.getTransaktionsdaten().length < 2) {
			throw new PvParserException(txName + ": Transaktionsdaten sind leer", BINAERDATEN_FEHLERHAFT);
		}
	}
}

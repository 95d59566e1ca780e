/*
 * Takes a transaction message, selects the binary block that belongs to its concrete type and
 * decodes it into a Transaktion through the matching ETicketDataTypes decoder. The instanceof
 * chain maps the message types to the decoders: TXABER and TXASTBER to
 * Ausgabetransaktion_Berechtigung; TXRBER and TXRSTBER to Ruecknahmetransaktion_Berechtigung;
 * TXEBER, TXESTBER, TXAENBER and TXAEBER to Fahrttransaktion; TXBEWEBKOKVP, TXGKO and TXGWEB to
 * BelastungTransaktion_Berechtigung; TXLPEB to Einzahlungsbeleg_Berechtigung; and TXNLBER and
 * TXSNAWBReq to Sperrtransaktion_Berechtigung. Every decode starts at offset 0 after a length
 * check, and decoding faults reach the caller as PvParserException.
 */
package de.lorberex.parser;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.pvlight.schema.ITPBase;

import java.io.Serializable;

import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

/**
 * Ergebnis des Parsens der Binaerfelder einer Transaktion: die Transaktion selbst, die geparsten
 * Transaktionsdaten und (falls geparst) der berechtigungTarifbereich.
 */
public class ParsedObjectContainer implements Serializable {

	/** Ablehnungsgrund: Binaerdaten fehlerhaft */
	private static final long BINAERDATEN_FEHLERHAFT = 203L;

	/**
	 * The fields hold the message passed in, the decoded block, and a berechtigung part that is
	 * set only through setBerechtigung.
	 */
	private ITPBase txbase;
	private Transaktion transaktion;
	private StatischerProduktspezifischerTeil berechtigung;

	public ParsedObjectContainer() {
	}

	/**
	 * Parst die Transaktionsdaten der Transaktion nach ihrem Typ (TXAMBER, TXEMBER, TXRMBER als
	 * Unterklassen von TXABER, TXEBER, TXRBER). TXAEBER: der berechtigungTarifbereich wird als
	 * produktspezifischer Teil geprueft, die Transaktion ist die Fahrttransaktion. Andere Typen haben keine Binaerdaten.
	 */
	public ParsedObjectContainer(ITPBase tx) throws PVLightException {
		// If tx is null or matches none of the types below, no branch runs and transaktion stays
		// null.
		this.txbase = tx;
		// The first matching branch wins, so a subclass of a listed type (for example TXAMBER of
		// TXABER) is decoded by its parent's branch.
		if (tx instanceof TXABERType) {
			transaktion = parse(ETicketDataTypes.Ausgabetransaktion_Berechtigung,
					((TXABERType) tx).getAusgabeTransaktionBerechtigung());
		} else if (tx instanceof TXASTBERType) {
			transaktion = parse(ETicketDataTypes.Ausgabetransaktion_Berechtigung,
					((TXASTBERType) tx).getAusgabeTransaktionBerechtigung());
		} else if (tx instanceof TXRBERType) {
			transaktion = parse(ETicketDataTypes.Ruecknahmetransaktion_Berechtigung,
					((TXRBERType) tx).getRuecknahmeTransaktionBerechtigung());
		} else if (tx instanceof TXRSTBERType) {
			transaktion = parse(ETicketDataTypes.Ruecknahmetransaktion_Berechtigung,
					((TXRSTBERType) tx).getRuecknahmeTransaktionBerechtigung());
		} else if (tx instanceof TXEBERType) {
			transaktion = parse(ETicketDataTypes.Fahrttransaktion, ((TXEBERType) tx).getFahrttransaktion());
		} else if (tx instanceof TXESTBERType) {
			transaktion = parse(ETicketDataTypes.Fahrttransaktion, ((TXESTBERType) tx).getFahrttransaktion());
		} else if (tx instanceof TXAENBERType) {
			transaktion = parse(ETicketDataTypes.Fahrttransaktion, ((TXAENBERType) tx).getFahrttransaktion());
		} else if (tx instanceof TXBEWEBKOKVPType) {
			transaktion = parse(ETicketDataTypes.BelastungTransaktion_Berechtigung,
					((TXBEWEBKOKVPType) tx).getBelastungstransaktionBerechtigung());
		} else if (tx instanceof TXGKOType) {
			transaktion = parse(ETicketDataTypes.BelastungTransaktion_Berechtigung,
					((TXGKOType) tx).getBelastungstransaktionBerechtigung());
		} else if (tx instanceof TXGWEBType) {
			transaktion = parse(ETicketDataTypes.BelastungTransaktion_Berechtigung,
					((TXGWEBType) tx).getBelastungstransaktionBerechtigung());
		} else if (tx instanceof TXLPEBType) {
			transaktion = parse(ETicketDataTypes.Einzahlungsbeleg_Berechtigung,
					((TXLPEBType) tx).getEinzahlungsbelegBerechtigung());
		} else if (tx instanceof TXNLBERType) {
			transaktion = parse(ETicketDataTypes.Sperrtransaktion_Berechtigung,
					((TXNLBERType) tx).getSperrtransaktionBerechtigung());
		} else if (tx instanceof TXSNAWBReqType) {
			transaktion = parse(ETicketDataTypes.Sperrtransaktion_Berechtigung,
					((TXSNAWBReqType) tx).getSperrtransaktionBerechtigung());
		} else if (tx instanceof TXAEBERType) {
			// The berechtigungTarifbereich is decoded first, so a fault in it is thrown before the
			// journey block is read. It must begin with tag 0x85 at offset 0.
			ETicketDataTypes.ProduktspezifischerTeil.get().decodeFromArray(
					nichtLeer(((TXAEBERType) tx).getBerechtigungTarifbereich()), 0);
			transaktion = parse(ETicketDataTypes.Fahrttransaktion, ((TXAEBERType) tx).getFahrttransaktion());
		}
	}

	/**
	 * All blocks share this path. A null datensatz is treated like missing bytes, and decoding
	 * starts at offset 0, where each block decoder expects its own tag.
	 */
	private static Transaktion parse(ETicketDataTypes type, TransaktionsdatensatzType datensatz) throws PvParserException {
		return (Transaktion) type.get().decodeFromArray(
				nichtLeer(datensatz == null ? null : datensatz.getTransaktionsdaten()), 0);
	}

	private static byte[] nichtLeer(byte[] data) throws PvParserException {
		// Two bytes are the smallest possible element (a tag and a length with empty content).
		// Null or shorter input is rejected with reason code 203, the code for faulty binary data.
		if (data == null || data.length < 2) {
			throw new PvParserException("Binaerdaten fehlen oder sind kuerzer als Tag und Laenge", BINAERDATEN_FEHLERHAFT);
		}
		return data;
	}

	public ITPBase getTxbase() {
		return txbase;
	}

	public void setItpBase(ITPBase itpBase) {
		this.txbase = itpBase;
	}

	public Transaktion getTransaktion() {
		return transaktion;
	}

	/** Die Transaktion im vom Aufrufer erwarteten Typ */
	@SuppressWarnings("unchecked")
	public <T extends Transaktion> T getCastedTransaktion() {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the call site where
		// the result is assigned, not here.
		return (T) transaktion;
	}

	public void setTransaktion(Transaktion transaktion) {
		this.transaktion = transaktion;
	}

	public StatischerProduktspezifischerTeil getCastBerechtigung() {
		return berechtigung;
	}

	public void setBerechtigung(StatischerProduktspezifischerTeil berechtigung) {
		this.berechtigung = berechtigung;
	}
}

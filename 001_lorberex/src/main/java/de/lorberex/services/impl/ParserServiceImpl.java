/*
 * Decodes ticket transaction data into a ParsedObjectContainer. The two monitoring entry points
 * cast the monitoring's transaction base to TXABERType. Each decodes its authorization transaction
 * bytes with the decoder from ETicketDataTypes and its tariff-area bytes with either the NRW KA or
 * the TLV product-specific parser. It then stores the source message in the container and the
 * container in the monitoring. The static helpers do the decoding: parseObject reads each byte
 * array from offset 0 and wraps argument and parser errors in PVLightException.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.DecodeEncode;
import de.lorberex.parser.ETicketDataTypes;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.taggedtypes.StatischerProduktspezifischerTeilBerechtigungNrwKaParser;
import de.lorberex.parser.taggedtypes.StatischerProduktspezifischerTeilBerechtigungTlvParser;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.services.ParserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import vdv.ka.kvp_dl_pv._2.TXABERType;

/**
 * ParserServiceImpl
 */
@Service
public class ParserServiceImpl implements ParserService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ParserServiceImpl.class);

	
	/**
     * Parst eine ITP_BASE in ein ParsedObjectContainer Objekt
     *
     *
     * @param txBase
     * @return
     */
	@Override
	public ParsedObjectContainer createParsedObjectContainer(ITPBase txBase) throws PVLightException {
		return new ParsedObjectContainer(txBase);
	}
	
	@Override
	public void parseBerAusgabeRefNrwKa(Monitoring monitoring) throws PVLightException {
		// The cast throws ClassCastException if the monitoring holds any other ITPBase subtype.
		TXABERType txAber = (TXABERType) monitoring.getTxBase();
		ParsedObjectContainer poc  = createParsedObjectContainer(txAber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(), txAber.getBerechtigungTarifbereich(),new StatischerProduktspezifischerTeilBerechtigungNrwKaParser());
		// A container built from raw bytes has no ITP base of its own, so the source message is
		// attached here.
		poc.setItpBase(txAber);
		monitoring.setParsedObjects(poc);
	}
	
	@Override
	public void parseBerAusgabeRefTlv(Monitoring monitoring) throws PVLightException {
		TXABERType txAber = (TXABERType) monitoring.getTxBase();
		// Same steps as the NRW KA variant; only the parser for the tariff-area bytes differs.
		ParsedObjectContainer poc  = createParsedObjectContainer(txAber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(), txAber.getBerechtigungTarifbereich(),new StatischerProduktspezifischerTeilBerechtigungTlvParser());
		poc.setItpBase(txAber);
		monitoring.setParsedObjects(poc);
	}


	/**
	 * Erzeugt einen Container mit den geparsten Daten
	 *
	 *
	 * @param transData
	 * @param transParser
	 * @param berTarData
	 * @param berTarParser
	 * @return
	 * @throws de.lorberex.parser.exceptions.PVLightException
	 */
	public static ParsedObjectContainer createParsedObjectContainer(byte[] transData, DecodeEncode transParser, byte[] berTarData, DecodeEncode berTarParser) throws PVLightException {

		ParsedObjectContainer poc = new ParsedObjectContainer();

		Transaktion trans = parseObject(transData, transParser);
		poc.setTransaktion(trans);

		// Tariff-area data is optional: when it is null, the berechtigung stays unset and
		// berTarParser is never used.
		if (berTarData != null) {
			StatischerProduktspezifischerTeil stpt = parseObject(berTarData, berTarParser);
			poc.setBerechtigung(stpt);
		}

		return poc;

	}

	/**
	 * Führt das Parsen der Daten durch
	 *
	 *
	 * @param <T>
	 * @param data
	 * @param parser
	 * @return
	 * @throws de.lorberex.parser.exceptions.PVLightException
	 */
	public static <T> T parseObject(byte[] data, DecodeEncode parser) throws PVLightException {
		T result = null;
		try {
			// The cast is unchecked, so the type the caller assigns to decides T. A wrong parser
			// therefore fails with ClassCastException in the caller, not here.
			result = (T) parser.decodeFromArray(data, 0);
		} catch (IllegalArgumentException e) {
			// Only these two exception types are wrapped; other runtime exceptions from the
			// decoder pass through unchanged.
			throw new PVLightException(e);
		} catch (PvParserException e) {
			throw new PVLightException(e);
		}
		return result;
	}

}

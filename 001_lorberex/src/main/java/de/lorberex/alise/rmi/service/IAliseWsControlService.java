/*
 * Remote control interface through which the administration drives ALISE. It provides action
 * lists, switches assignment status and group type, maintains groups and their authorizations, and
 * exports CSV data as byte arrays or imports it from zip bytes. It also fetches the KOSE
 * configuration and imports product data. Every method declares AliseException except
 * koseKonfigurationAbrufen, which throws PVLightException, and importProduktdaten, which throws
 * PvProtocolException.
 */
package de.lorberex.alise.rmi.service;

import de.lorberex.alise.db.model.aktionsliste.IAktionslisteData;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.ITgProduktzuordnungId;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvProtocolException;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.Collection;

/**
 * Steuerungsdienst des ALISE-Teils für die Administration: Terminalgruppen, Produktzuordnungen, Berechtigungen,
 * CSV-Import/-Export, KOSE-Konfiguration und Bereitstellung der Aktionslisten.
 */
public interface IAliseWsControlService {

	/**
	 * Both provision calls return their entries as IAktionslisteData.
	 */
	Collection<IAktionslisteData> komplettListeBereitstellen() throws AliseException;

	Collection<IAktionslisteData> differenzListeBereitstellen() throws AliseException;

	/**
	 * The configuration value arrives as a raw string.
	 */
	void bereitstellungsZeitpunktChanged(String confValue) throws AliseException;

	void statusChangeNotificationOfAllKVPs(Collection<ITerminalgruppe> notifyTgs, boolean status) throws AliseException;

	/**
	 * Returns the assignment after the change, so callers need not reload it.
	 */
	ITerminalgruppeProduktzuordnung aendernStatus(ITgProduktzuordnungId tgpz, boolean status) throws AliseException;

	/**
	 * One product with two group collections, passed as separate active and inactive parameters.
	 */
	void changeStatus(Produktdaten product, Collection<ITerminalgruppe> tgStatusActiveList,
			Collection<ITerminalgruppe> tgStatusInActiveList) throws AliseException;

	void changeTGType(ITgProduktzuordnungId tgpz, TerminalGruppenType tgType) throws AliseException;

	/**
	 * The name is spelled as declared. Returns the stored authorization, which
	 * sendTXAMKTGBerInsertion can then take.
	 */
	ITerminalgruppeBerechtigung addTermianlgruppeBerechtigung(ITerminalgruppeBerechtigung entityToCreate)
			throws AliseException;

	ITerminalgruppeBerechtigung addTG1Berechtigung(ITerminalgruppeBerechtigung entityToCreate) throws AliseException;

	/**
	 * Unlike the other authorization methods, this one takes and returns the concrete entity
	 * class.
	 */
	TerminalgruppeBerechtigung deleteTerminalgruppeBerechtigung(TerminalgruppeBerechtigung row2delete)
			throws AliseException;

	void insertTerminalgruppe(ITerminalgruppe terminalgruppe) throws AliseException;

	void deleteTerminalgruppe(ITerminalgruppe terminalgruppe) throws AliseException;

	void updateTerminalgruppe(ITerminalgruppe newRow) throws AliseException;

	/**
	 * The three exports return file contents as byte arrays.
	 */
	byte[] exportTerminalgruppen() throws AliseException;

	byte[] exportTerminalgruppeBerechtigungen() throws AliseException;

	byte[] exportTerminalgruppeProduktzuordnungen() throws AliseException;

	/**
	 * Each import takes zip bytes and reports its counts in a CsvImportStatistic.
	 */
	CsvImportStatistic importTerminalgruppen(byte[] zipContent) throws AliseException;

	CsvImportStatistic importTerminalgruppeProduktzuordnungen(byte[] zipContent) throws AliseException;

	CsvImportStatistic importTerminalgruppeBerechtigungen(byte[] zipContent) throws AliseException;

	/**
	 * Both StringBuilder methods return their result as text.
	 */
	StringBuilder koseKonfigurationAbrufen() throws PVLightException;

	StringBuilder importProduktdaten(String xml) throws PvProtocolException;

	void sendTXAMKTGBerInsertion(ITerminalgruppeBerechtigung savedBer) throws AliseException;
}

package de.lorberex.alise.terminalgruppe.service;

import de.lorberex.alise.communication.model.IBerechtigterKVP;
import de.lorberex.alise.communication.model.TXAMKTWrapper;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.ITgProduktzuordnungId;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.Collection;

import javax.validation.constraints.NotNull;

import org.springframework.transaction.annotation.Transactional;

public interface ITerminalgruppenBestand {

	/**
	 * Ändert den Status der übergebenen Terminalgruppen und informiert alle KVPs darüber.
	 * 
	 * @param exportfilter
	 * @param inpushCall
	 * @throws AliseException
	 */
	void statusChangeNotificationOfAllKVPs(Collection<ITerminalgruppe> exportfilter, boolean inpushCall) throws AliseException;

	/**
	 * Ändert den Status einer Produktzuordnung und informiert die berechtigten KVPs.
	 * 
	 * @param idArray
	 * @param active
	 * @throws AliseException
	 */
	public ITerminalgruppeProduktzuordnung aendernStatusAndNotifySpecificBerKVPs(ITgProduktzuordnungId idArray, boolean active) throws AliseException;

	/**
	 * Ändert den Status einer Produktzuordnung und informiert die übergebenen KVPs.
	 * 
	 * @param idArray
	 * @param active
	 * @param allOtherKVP
	 * @throws AliseException
	 */
	public ITerminalgruppeProduktzuordnung aendernStatusAndNotifySpecificKVPs(ITgProduktzuordnungId idArray, boolean active, Collection<IBerechtigterKVP> allOtherKVP) throws AliseException;

	/**
	 * Ändert den Status einer Produktzuordnung
	 * 
	 * @param idArray
	 * @param active
	 */
	public TerminalgruppeProduktzuordnung aendernStatus(ITgProduktzuordnungId idArray, boolean active);

	/**
	 * 
	 * @param produkzuordnungsId
	 * @param type
	 * @throws AliseException
	 */
	public TerminalgruppeProduktzuordnung changeTypeAndNotifyAllKVPs(ITgProduktzuordnungId produkzuordnungsId, TerminalGruppenType type) throws AliseException;

	
	/**
	 * @param bred
	 * @throws AliseException
	 */
	void bereitstellungsZeitpunktChanged(String bred) throws AliseException;


	/**
	 * Ändert den Status der Terminalgruppenzuordnungen
	 * 
	 * @param blz
	 * 
	 * @param updateTZIds
	 * @param insertedTZs
	 * @throws AliseException
	 */
	void changeStatus(Produktdaten blz, Collection<ITerminalgruppe> updateTZIds, Collection<ITerminalgruppe> insertedTZs)
			throws AliseException;

	/**
	 * Fügt eine Berechtigung hinzu und informiert den betroffenen KVP
	 * 
	 * @param berechtigung
	 * @throws AliseException
	 */
	public ITerminalgruppeBerechtigung addTerminalgruppeBerechtigungAndNotifySpecificKVP(ITerminalgruppeBerechtigung berechtigung) throws AliseException;

	/**
	 * fügt eine neue Berechtigung hinzu
	 * 
	 * @param berechtigung
	 * @throws AliseException
	 */
	public ITerminalgruppeBerechtigung addTerminalgruppeBerechtigung(ITerminalgruppeBerechtigung berechtigung) throws AliseException;


	/**
	 * Löscht eine Berechtigung
	 * 
	 * @param berZeile
	 * @throws AliseException
	 */
	public TerminalgruppeBerechtigung deleteTerminalgruppeBerechtigung(TerminalgruppeBerechtigung berZeile) throws AliseException;

	/**
	 * Deaktiviert TGs
	 * 
	 * @param wrapper
	 * @throws AliseException
	 */
	ITerminalgruppeProduktzuordnung deActivateTerminalgruppenStatus(
			@NotNull TXAMKTWrapper wrapper) throws AliseException;

	
	void sendTXAMKTGBerInsertion(ITerminalgruppeBerechtigung berechtigung)
			throws AliseException;

	void deleteTerminalgruppe(ITerminalgruppe terminalgruppe)
			throws AliseException;

	void deleteTerminalgruppen(Collection<ITerminalgruppe> terminalgruppen)
			throws AliseException;

	void insertTerminalgruppe(ITerminalgruppe terminalgruppe)
			throws AliseException;

	void updateTerminalgruppe(ITerminalgruppe terminalgruppe, boolean alsoStatus)
			throws AliseException;

	void updateTerminalgruppeBerechtigung(Long berechtigungId,
			ITerminalgruppeBerechtigung berechtigung) throws AliseException;

	void insertTerminalgruppeBerechtigung(
			ITerminalgruppeBerechtigung berechtigung) throws AliseException;

	void deleteTerminalgruppeProduktzuordnung(
			ITerminalgruppeProduktzuordnung produktzuordnung)
			throws AliseException;

	@Transactional
	void insertTerminalgruppeProduktzuordnung(
			ITerminalgruppeProduktzuordnung produktzuordnung)
			throws AliseException;
}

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

/**
 * Service contract for Terminalgruppen, their Berechtigungen and Produktzuordnungen. Of the
 * methods here, only aendernStatus declares no AliseException.
 */
public interface ITerminalgruppenBestand {

	/**
	 * Ändert den Status der übergebenen Terminalgruppen und informiert alle KVPs darüber.
	 * 
	 * @param notifyTgs
	 * @param status
	 * @throws AliseException
	 */
	void statusChangeNotificationOfAllKVPs(Collection<ITerminalgruppe> notifyTgs, boolean status) throws AliseException;

	/**
	 * Ändert den Status einer Produktzuordnung und informiert die berechtigten KVPs.
	 * 
	 * @param tgpId
	 * @param status
	 * @throws AliseException
	 */
	public ITerminalgruppeProduktzuordnung aendernStatusAndNotifySpecificBerKVPs(ITgProduktzuordnungId tgpId, boolean status) throws AliseException;

	/**
	 * Ändert den Status einer Produktzuordnung und informiert die übergebenen KVPs.
	 * 
	 * @param tgpId
	 * @param status
	 * @param kvps
	 * @throws AliseException
	 */
	public ITerminalgruppeProduktzuordnung aendernStatusAndNotifySpecificKVPs(ITgProduktzuordnungId tgpId, boolean status, Collection<IBerechtigterKVP> kvps) throws AliseException;

	/**
	 * Ändert den Status einer Produktzuordnung
	 * 
	 * @param tgpId
	 * @param status
	 */
	public TerminalgruppeProduktzuordnung aendernStatus(ITgProduktzuordnungId tgpId, boolean status);

	/**
	 * 
	 * @param produkzuordnungsId
	 * @param type
	 * @throws AliseException
	 */
	public TerminalgruppeProduktzuordnung changeTypeAndNotifyAllKVPs(ITgProduktzuordnungId produkzuordnungsId, TerminalGruppenType type) throws AliseException;

	
	/**
	 * @param confValue
	 * @throws AliseException
	 */
	void bereitstellungsZeitpunktChanged(String confValue) throws AliseException;


	/**
	 * Ändert den Status der Terminalgruppenzuordnungen
	 * 
	 * @param product
	 * 
	 * @param tgStatusActiveList
	 * @param tgStatusInActiveList
	 * @throws AliseException
	 */
	void changeStatus(Produktdaten product, Collection<ITerminalgruppe> tgStatusActiveList, Collection<ITerminalgruppe> tgStatusInActiveList)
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

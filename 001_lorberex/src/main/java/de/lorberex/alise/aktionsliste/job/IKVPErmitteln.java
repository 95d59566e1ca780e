package de.lorberex.alise.aktionsliste.job;

import de.lorberex.alise.communication.model.IBerechtigterKVP;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;

import java.util.Collection;
import java.util.Optional;

import vdv.ka.alise._2.TerminalGruppeIDType;

/**
 * Ermittelt die für Terminalgruppen berechtigten KVPs (je KVP und Terminalgruppen-Produktzuordnung einer).
 */
public interface IKVPErmitteln {

	/** Alle berechtigten KVPs aller Terminalgruppen. */
	Collection<IBerechtigterKVP> alleBerechtigtenKVPs();

	/** Die berechtigten KVPs der Terminalgruppen, ohne kvpType mit jeder Rolle. */
	Collection<IBerechtigterKVP> alleBerechtigtenKVPs(Optional<KVPType> kvpType, TerminalGruppeIDType... tgIds);

	/** Die berechtigten KVPs der Terminalgruppen, ohne kvpType mit jeder Rolle. */
	Collection<IBerechtigterKVP> alleBerechtigtenKVPs(Optional<KVPType> kvpType, Collection<TerminalGruppeIDType> tgIds);

	/**
	 * Prüft, ob es für die Terminalgruppe einen berechtigten KVP (in der Rolle kvpType) gibt.
	 * 
	 * @throws javax.persistence.NoResultException wenn es keine Berechtigung gibt
	 */
	void checkBerechtigung(TerminalGruppeIDType tgId, Optional<KVPType> kvpType) throws IllegalAccessException;
}

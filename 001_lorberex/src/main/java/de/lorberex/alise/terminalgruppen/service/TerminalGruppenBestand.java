/*
 * Storage service for terminal groups and their product assignments. It lists one product's
 * assignments through a Specification on the metamodel attribute produkt. It deletes groups or
 * assignments only when nothing hangs off them: a group with assignments is refused, and so is an
 * assignment with authorizations.
 */
package de.lorberex.alise.terminalgruppen.service;

import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung_;
import de.lorberex.alise.db.repo.ITerminalProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TerminalGruppenBestand implements ITerminalGruppenBestand {

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalGruppenBestand.class);

	@Autowired
	private ITerminalgruppeRepository terminalgruppeRepo;

	@Autowired
	private ITerminalgruppeProduktzuordnungRepository tgpzRepo;

	@Autowired
	private ITerminalProduktzuordnungRepository terminalRepo;

	@Override
	@Transactional
	public Collection<? extends ITerminalgruppeProduktzuordnung> getAllTerminalGruppenProduktzuordnungen(
			Produktdaten produkt) {
		// The Specification compares the produkt association with the given entity. The collection
		// is empty when the product has no assignments.
		return tgpzRepo.findAll((root, query, cb) -> cb.equal(root.get(TerminalgruppeProduktzuordnung_.produkt), produkt));
	}

	@Override
	@Transactional
	public void deleteTerminalgruppe(Terminalgruppe terminalgruppe) throws AliseException {
		// Null is refused with message number 12001, the only exception here that carries a
		// number; the others carry 0.
		if (terminalgruppe == null) {
			throw new AliseException(12001L, "Terminalgruppe ist nicht angelegt");
		}
		// Reloaded by primary key, so the current assignments are checked rather than those of the
		// passed object.
		Terminalgruppe tg = terminalgruppeRepo.findOne(terminalgruppe.getId());
		if (!tg.getTerminalgruppeProduktzuordnungen().isEmpty()) {
			throw new AliseException("Terminalgruppe " + tg.getTerminalGruppeId()
					+ " kann nicht gelöscht werden, sie ist mit Produkten verknüpft");
		}
		terminalgruppeRepo.delete(tg);
		LOGGER.info("Terminalgruppe {} gelöscht", tg.getTerminalGruppeId());
	}

	@Override
	@Transactional
	public void deleteTerminalgruppenProduktzuordnung(ITerminalgruppeProduktzuordnung produktzuordnung)
			throws AliseException {
		// Looked up by the assignment's key. An unknown key ends in an AliseException instead of a
		// silent no-op.
		TerminalgruppeProduktzuordnung tgpz = tgpzRepo.findOne(produktzuordnung.getTgProduktzuordnungId());
		if (tgpz == null) {
			throw new AliseException("Terminalgruppen-Produktzuordnung " + produktzuordnung.getTgProduktzuordnungId()
					+ " ist nicht vorhanden");
		}
		if (!tgpz.getTerminalgruppeBerechtigungen().isEmpty()) {
			throw new AliseException("Terminalgruppen-Produktzuordnung " + tgpz.getTgProduktzuordnungId()
					+ " kann nicht gelöscht werden, es gibt noch Berechtigungen");
		}
		// Copied with a cast into a list of entity instances for the repository delete.
		Collection<TerminalProduktzuordnung> terminals = new ArrayList<>();
		tgpz.getTerminalProduktzuordnungen().forEach(t -> terminals.add((TerminalProduktzuordnung) t));
		// Terminal rows are deleted before the assignment. The assignment is then taken out of its
		// own and its group's in-memory collections, so no loaded entity still points at the
		// deleted row.
		terminalRepo.delete(terminals);
		tgpz.getTerminalProduktzuordnungen().clear();
		tgpz.getTerminalgruppe().getTerminalgruppeProduktzuordnungen().remove(tgpz);
		tgpzRepo.delete(tgpz);
		LOGGER.info("Terminalgruppen-Produktzuordnung {} gelöscht", tgpz.getTgProduktzuordnungId());
	}
}

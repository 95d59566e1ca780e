/*
 * Adds, removes and edits one terminal's assignment under a terminal group's product assignment.
 * Adding needs an existing group–product assignment and a passing BKVP authorization check.
 * Removing and editing look the terminal up by its ID, resolve its group through
 * findTerminalgruppe, and require that group's number to match the request's. Rejections are
 * AliseException with codes 12020, 12021, 12002 or 12001.
 */
package de.lorberex.alise.terminal.service;

import de.lorberex.alise.aktionsliste.job.IKVPErmitteln;
import de.lorberex.alise.communication.model.ITerminalData;
import de.lorberex.alise.communication.model.TXAMKTWrapper;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.exception.AliseException;

import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.EFMProduktIDType;

@Service
public class TerminalBestand implements ITerminalBestand {

	@Autowired
	private ITerminalgruppeProduktzuordnungRepository tgProduktzuordnungRepo;
	@Autowired
	private ITerminalProduktzuordnungRepository tpRepo;

	@Autowired
	private IKVPErmitteln kvpErmitteln;

	@Override
	@Transactional
	public ITerminalProduktzuordnung addTerminalProduktspezifisch(@NotNull TXAMKTWrapper txamk) throws AliseException {
		final ITerminalgruppe terminalgruppe = txamk.getiTerminalgruppe();
		final TerminalgruppeID terminalGruppeId = terminalgruppe.getTerminalGruppeId();
		final EFMProduktIDType prodProduktID = txamk.getProdProduktID();
		// Matches on both group ID and product ID. If nothing is found, the product is not
		// assigned to this group, and the request is rejected with 12020 and the message
		// "<groupId>, <productId>".
		final Optional<TerminalgruppeProduktzuordnung> tgProduktZuordnungOptional =
				tgProduktzuordnungRepo.findOneByTerminalgruppe_terminalGruppeIdAndProdukt_produktId(terminalGruppeId, prodProduktID);
		if (!tgProduktZuordnungOptional.isPresent()) {
			String message = new StringBuilder()
					.append(terminalGruppeId)
					.append(", ")
					.append(prodProduktID)
					.toString();
			throw new AliseException(12020L, message);
		} else {
			// Checked only once the group–product assignment exists; any exception from the check
			// becomes 12021 with the original as cause.
			try {
				kvpErmitteln.checkBerechtigung(txamk.getTerminalGruppeIDType(), Optional.of(KVPType.BKVP));
			} catch (Exception e) {
				throw new AliseException(12021L, e.getMessage(), e);
			}
		}
		final TerminalgruppeProduktzuordnung tgProduktzuordnung = tgProduktZuordnungOptional.get();

	    // The new record links to the group–product assignment and copies label, terminal ID and
	    // extra info from the request; the instance returned by save is handed back.
	    final TerminalProduktzuordnung tp = new TerminalProduktzuordnung();
		tp.setTerminalgruppeProduktzuordnung(tgProduktzuordnung);
		final ITerminalData terminal = txamk.getTerminal();
		tp.setTerminalBezeichnung(terminal.getBezeichnung());
		tp.setTerminalId(terminal.getTerminalIDType());
		tp.setTerminalZusatzinfo(terminal.getZusatzinfo());

		return tpRepo.save(tp);
	}

	@Override
	@Transactional
	public ITerminalProduktzuordnung delTerminalProduktspezifisch(@NotNull TXAMKTWrapper txamk) throws AliseException {
		final ITerminalData terminal = txamk.getTerminal();

		// ofNullable turns a null lookup into an empty Optional, which findTerminalgruppe rejects
		// with 12002.
		final Optional<TerminalProduktzuordnung> terminalProduktzuordnung =
				Optional.ofNullable(tpRepo.findOnByTerminalId(terminal.getTerminalIDType()));

		// Reaching this check means the assignment exists but has no terminal group.
		final Optional<ITerminalgruppe> tg = findTerminalgruppe(terminal, terminalProduktzuordnung);
		if (!tg.isPresent()) {
			final String message = terminal.getTerminalIDType().toString();
			throw new AliseException(12002L, message);
		}
		final Integer terminalgruppenummer = tg.get().getTerminalGruppeId().getTerminalgruppennummer();
		// The stored group must match the request's group by number; for example, stored 5 and
		// request 7 gives 12001.
		if (!txamk.getiTerminalgruppe().getTerminalGruppeId().getTerminalgruppennummer().equals(terminalgruppenummer)) {
			throw new AliseException(12001L, "Terminalgruppe ist nicht angelegt");
		}

		final TerminalProduktzuordnung tp = terminalProduktzuordnung.get();
		// Removes the entity from its parent's collection before deleting it by ID, so the parent
		// no longer references it within this transaction.
		tp.getTerminalgruppeProduktzuordnung().getTerminalProduktzuordnungen().remove(tp);
		tpRepo.delete(tp.getTerminalProduktzuordnungId());

		return tp;
	}

	@Override
	@Transactional
	public ITerminalProduktzuordnung editTerminalProduktspezifisch(@NotNull TXAMKTWrapper txamk) throws AliseException {
		final ITerminalData terminal = txamk.getTerminal();

		final Optional<TerminalProduktzuordnung> terminalProduktzuordnung =
				Optional.ofNullable(tpRepo.findOnByTerminalId(terminal.getTerminalIDType()));

		final Optional<ITerminalgruppe> tg = findTerminalgruppe(terminal, terminalProduktzuordnung);
		if (!tg.isPresent()) {
			final String message = terminal.getTerminalIDType().toString();
			throw new AliseException(12002L, message);
		}
		final Integer terminalgruppenummer = tg.get().getTerminalGruppeId().getTerminalgruppennummer();
		if (!txamk.getiTerminalgruppe().getTerminalGruppeId().getTerminalgruppennummer().equals(terminalgruppenummer)) {
			throw new AliseException(12001L, "Terminalgruppe ist nicht angelegt");
		}

		// Only label and extra info change; the terminal ID and group assignment stay as they are.
		final TerminalProduktzuordnung tp = terminalProduktzuordnung.get();
		tp.setTerminalBezeichnung(terminal.getBezeichnung());
		tp.setTerminalZusatzinfo(terminal.getZusatzinfo());

		// The loaded instance is returned, not the value save returns.
		tpRepo.save(tp);
		return tp;
	}

	/**
	 * Throws 12002 when the terminal has no assignment; otherwise yields the assignment's terminal
	 * group, empty if it has none.
	 */
	private Optional<ITerminalgruppe> findTerminalgruppe(ITerminalData terminal, Optional<TerminalProduktzuordnung> terminalProduktzuordnung) throws AliseException {
		if (!terminalProduktzuordnung.isPresent()) {
			final String message = terminal.getTerminalIDType().toString();
			throw new AliseException(12002L, message);
		}
		final ITerminalgruppeProduktzuordnung tgpz = terminalProduktzuordnung.get().getTerminalgruppeProduktzuordnung();
		return Optional.ofNullable(tgpz.getTerminalgruppe());
	}
}

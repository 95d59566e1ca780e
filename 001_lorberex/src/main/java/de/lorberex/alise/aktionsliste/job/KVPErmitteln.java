/*
 * Finds KVP permissions on terminal groups through a JPA criteria specification and turns each
 * distinct pair of KVP and product assignment into a BerechtigterKVP. The same specification
 * serves the permission check, which only counts matches.
 */
package de.lorberex.alise.aktionsliste.job;

import de.lorberex.alise.communication.model.BerechtigterKVP;
import de.lorberex.alise.communication.model.IBerechtigterKVP;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung_;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung_;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe_;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.NoResultException;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.alise._2.TerminalGruppeIDType;

@Service
public class KVPErmitteln implements IKVPErmitteln {

	@Autowired
	private ITerminalgruppeBerechtigungRepository berechtigungRepository;

	@Override
	@Transactional(readOnly = true)
	public Collection<IBerechtigterKVP> alleBerechtigtenKVPs() {
		// Unfiltered: every stored permission of any type, reduced to one recipient per KVP and
		// product assignment.
		return toBerechtigteKVPs(berechtigungRepository.findAll());
	}

	@Override
	@Transactional(readOnly = true)
	public Collection<IBerechtigterKVP> alleBerechtigtenKVPs(Optional<KVPType> kvpType, TerminalGruppeIDType... tgIds) {
		// The varargs are wrapped as a list, so a call without group IDs matches no permission.
		return alleBerechtigtenKVPs(kvpType, Arrays.asList(tgIds));
	}

	@Override
	@Transactional(readOnly = true)
	public Collection<IBerechtigterKVP> alleBerechtigtenKVPs(Optional<KVPType> kvpType,
			Collection<TerminalGruppeIDType> tgIds) {
		return toBerechtigteKVPs(berechtigungRepository.findAll(berechtigungen(kvpType, tgIds)));
	}

	/** NoResultException: keine Berechtigung; der Aufrufer lehnt ab (12021), seine Transaktion bleibt gueltig */
	@Override
	@Transactional(readOnly = true, noRollbackFor = NoResultException.class)
	public void checkBerechtigung(TerminalGruppeIDType tgId, Optional<KVPType> kvpType) throws IllegalAccessException {
		// With a KVP type given, the permission must be of that type; without one, any permission
		// on the group passes.
		if (berechtigungRepository.count(berechtigungen(kvpType, Arrays.asList(tgId))) == 0) {
			throw new NoResultException("Keine Berechtigung " + kvpType.map(KVPType::name).orElse("") + " für Terminalgruppe "
					+ new TerminalgruppeID(tgId.getTerminalGruppenNummer(), tgId.getPvID()));
		}
	}

	private static Specification<TerminalgruppeBerechtigung> berechtigungen(Optional<KVPType> kvpType,
			Collection<TerminalGruppeIDType> tgIds) {
		return (root, query, cb) -> {
			// The path runs from the permission via its product assignment and terminal group to
			// the embedded group ID, whose fields are addressed by string name.
			Path<TerminalgruppeID> tgIdPath = root.get(TerminalgruppeBerechtigung_.terminalgruppeProduktzuordnung)
					.get(TerminalgruppeProduktzuordnung_.terminalgruppe).get(Terminalgruppe_.terminalGruppeId);
			// One AND of group number and PV ID per requested group, joined by OR; with no groups,
			// cb.or over an empty array is a disjunction that JPA evaluates as false, so nothing
			// matches.
			Predicate eineDerTerminalgruppen = cb.or(tgIds.stream()
					.map(tgId -> cb.and(cb.equal(tgIdPath.get("terminalgruppennummer"), tgId.getTerminalGruppenNummer()),
							cb.equal(tgIdPath.get("pvId"), tgId.getPvID())))
					.toArray(Predicate[]::new));
			return kvpType.isPresent()
					? cb.and(eineDerTerminalgruppen, cb.equal(root.get(TerminalgruppeBerechtigung_.kvpTyp), kvpType.get()))
					: eineDerTerminalgruppen;
		};
	}

	/** Ein Empfänger je KVP und Terminalgruppen-Produktzuordnung, auch wenn er dort BKVP und AKVP ist. */
	private static Collection<IBerechtigterKVP> toBerechtigteKVPs(List<TerminalgruppeBerechtigung> berechtigungen) {
		Map<String, IBerechtigterKVP> kvps = new LinkedHashMap<>();
		// The key joins KVP id and product-assignment id, e.g. 7_12; putIfAbsent keeps the first
		// permission for each key, so a KVP holding both BKVP and AKVP permission there yields one
		// recipient built from whichever came first.
		berechtigungen.forEach(b -> kvps.putIfAbsent(
				b.getKvp().getId() + "_" + b.getTerminalgruppeProduktzuordnung().getTgProduktzuordnungId(),
				new BerechtigterKVP(b)));
		return new ArrayList<>(kvps.values());
	}
}

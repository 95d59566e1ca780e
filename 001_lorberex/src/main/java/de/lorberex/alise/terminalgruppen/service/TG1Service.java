/*
 * Keeps the AKVP authorizations of group 1 of this PV organisation in line with the KOSE
 * configuration. The three entry points differ only in which organisation IDs they check per
 * group-1 product assignment: those already authorized for a product, one given organisation, or
 * all accepting organisations plus those already authorized. abgleichen then adds a missing
 * authorization where a valid configuration covers the product. It removes existing ones where
 * none does, saving and announcing additions through the qualified store.
 */
package de.lorberex.alise.terminalgruppen.service;

import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppe.service.ITerminalgruppenBestand;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.IKAOrganisationRepository;
import de.lorberex.pvlight.dataaccess.dao.service.KoseKonfigurationService;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.services.AFCache;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.common._2.KommunikationsParterRolle;

@Service
public class TG1Service implements ITG1Service {

	private static final Logger LOGGER = LoggerFactory.getLogger(TG1Service.class);

	/** Terminalgruppennummer der Terminalgruppe mit allen Terminals */
	static final int TG1_NUMMER = 1;

	/**
	 * Role code used in hinzufuegen to find organisations registered as KVP.
	 */
	private static final int ROLLE_KVP = (int) KommunikationsParterRolle.VALUE_2.value();

	@Autowired
	private AFCache afCache;

	@Autowired
	private KoseKonfigurationService koseKonfigurationService;

	@Autowired
	private ITerminalgruppeProduktzuordnungRepository tgpzRepo;

	@Autowired
	private IKAOrganisationRepository kaOrganisationRepo;

	/**
	 * Store bean chosen by name. It saves and deletes the authorizations and sends the insertion
	 * message.
	 */
	@Autowired
	@Qualifier("wsTerminalgruppenBestand")
	private ITerminalgruppenBestand terminalgruppenBestand;

	@Override
	@Transactional
	public void anpassungTG1KonfigurationProduktEntfernen(Long produktNummer) throws AliseException {
		// Objects.equals makes a null argument match assignments whose product number is null.
		// Only organisations that already hold an AKVP entry are checked, so this call can remove
		// authorizations but never add one.
		for (ITerminalgruppeProduktzuordnung tgpz : tg1Produktzuordnungen()) {
			if (Objects.equals(produktNummer, tgpz.getProdukt().getProduktId().getProduktNummer())) {
				abgleichen(tgpz, akvpOrgIds(tgpz));
			}
		}
	}

	@Override
	@Transactional
	public void anpassungTG1KonfigurationByOrgAkzeptant(int orgId) throws AliseException {
		// The int ID is widened to Long. For every group-1 assignment, this one organisation gains
		// or loses its AKVP entry.
		for (ITerminalgruppeProduktzuordnung tgpz : tg1Produktzuordnungen()) {
			abgleichen(tgpz, Collections.singleton((long) orgId));
		}
	}

	@Override
	@Transactional
	public void synchronisiereTG1Konfiguration() throws PVLightException {
		// Read once, before the loop and outside the try, so failures here are not wrapped like
		// the AliseException below.
		Set<Long> akzeptanten = koseKonfigurationService.findAllOrgAkzeptID(afCache.getPvOrgId());
		try {
			for (ITerminalgruppeProduktzuordnung tgpz : tg1Produktzuordnungen()) {
				// A fresh copy per assignment keeps one assignment's organisations out of the
				// next. Adding the existing holders lets organisations that left the configuration
				// be checked and removed. Example: {3,5} plus existing {5,8} gives {3,5,8}, and 8
				// loses its entry unless a valid configuration covers the product.
				Set<Long> orgIds = new TreeSet<>(akzeptanten);
				orgIds.addAll(akvpOrgIds(tgpz));
				abgleichen(tgpz, orgIds);
			}
		} catch (AliseException e) {
			// An AliseException from one assignment stops the loop, so later assignments stay
			// unchecked.
			throw new PVLightException("TG1-Konfiguration konnte nicht abgeglichen werden: " + e.getMessage(), e);
		}
	}

	private List<ITerminalgruppeProduktzuordnung> tg1Produktzuordnungen() {
		List<ITerminalgruppeProduktzuordnung> tgpzs = tgpzRepo
				.findAllByTerminalgruppe_terminalGruppeId(new TerminalgruppeID(TG1_NUMMER, afCache.getPvOrgId()));
		// An empty result is only logged, and the callers' loops then do nothing.
		if (tgpzs.isEmpty()) {
			LOGGER.info("Terminalgruppe {} des PV {} hat keine Produktzuordnungen", TG1_NUMMER, afCache.getPvOrgId());
		}
		return tgpzs;
	}

	private static Set<Long> akvpOrgIds(ITerminalgruppeProduktzuordnung tgpz) {
		// The TreeSet drops duplicates, so an organisation with two AKVP entries is checked once.
		return akvpBerechtigungen(tgpz).stream().map(b -> b.getKvp().getOrganisationsID().longValue())
				.collect(Collectors.toCollection(TreeSet::new));
	}

	private static List<ITerminalgruppeBerechtigung> akvpBerechtigungen(ITerminalgruppeProduktzuordnung tgpz) {
		return tgpz.getTerminalgruppeBerechtigungen().stream().filter(b -> KVPType.AKVP == b.getKvpTyp())
				.collect(Collectors.toList());
	}

	/** Legt für jede akzeptierende Organisation die AKVP-Berechtigung an und entfernt sie bei den anderen. */
	private void abgleichen(ITerminalgruppeProduktzuordnung tgpz, Collection<Long> orgIds) throws AliseException {
		Long produktNummer = tgpz.getProdukt().getProduktId().getProduktNummer();
		for (Long orgId : orgIds) {
			// A valid configuration without a product number counts for every product; otherwise
			// the numbers must be equal. Example: configurations for products {4, null} accept
			// product 9, while {4} alone does not.
			boolean akzeptiert = koseKonfigurationService.findGueltigByPvOrgIdAnOrgAkzeptID(afCache.getPvOrgId(), orgId)
					.stream().anyMatch(k -> k.getProduktId().getProduktNummer() == null
							|| k.getProduktId().getProduktNummer().equals(produktNummer));
			// Long org ID compared via intValue with the KVP's organisation ID.
			List<ITerminalgruppeBerechtigung> vorhanden = akvpBerechtigungen(tgpz).stream()
					.filter(b -> orgId.intValue() == b.getKvp().getOrganisationsID()).collect(Collectors.toList());

			// If the product is accepted and an entry exists, nothing changes, duplicates
			// included. If it is not accepted, every existing entry of this organisation goes.
			if (akzeptiert && vorhanden.isEmpty()) {
				hinzufuegen(tgpz, orgId);
			} else if (!akzeptiert) {
				for (ITerminalgruppeBerechtigung berechtigung : vorhanden) {
					entfernen(berechtigung);
				}
			}
		}
	}

	private void hinzufuegen(ITerminalgruppeProduktzuordnung tgpz, Long orgId) throws AliseException {
		// With several matches the first is used. With none, a warning is logged and the
		// organisation skipped, so abgleichen goes on with the next one.
		List<KAOrganisation> kvps = kaOrganisationRepo.findByOrganisationsIDAndRolle(orgId.intValue(), ROLLE_KVP);
		if (kvps.isEmpty()) {
			LOGGER.warn("Organisation {} ist nicht als KVP angelegt, keine TG1-Berechtigung für Produkt {}", orgId,
					tgpz.getProdukt().getProduktId().getProduktNummer());
			return;
		}
		TerminalgruppeBerechtigung berechtigung = new TerminalgruppeBerechtigung();
		// getInstance yields the object behind the interface, cast to the entity class the new
		// authorization links to.
		berechtigung.setTerminalgruppeProduktzuordnung((TerminalgruppeProduktzuordnung) tgpz.getInstance());
		berechtigung.setKvp(kvps.get(0));
		berechtigung.setKvpTyp(KVPType.AKVP);
		// Saved first, so the insertion message carries the stored authorization as the store
		// returns it.
		ITerminalgruppeBerechtigung saved = terminalgruppenBestand.addTerminalgruppeBerechtigung(berechtigung);
		terminalgruppenBestand.sendTXAMKTGBerInsertion(saved);
		LOGGER.info("TG1-Berechtigung AKVP {} für Produkt {} angelegt", orgId, tgpz.getProdukt().getProduktId().getProduktNummer());
	}

	private void entfernen(ITerminalgruppeBerechtigung berechtigung) {
		// Failures are caught per authorization, so one refused deletion does not stop the rest of
		// the reconciliation.
		try {
			terminalgruppenBestand.deleteTerminalgruppeBerechtigung((TerminalgruppeBerechtigung) berechtigung.getInstance());
			LOGGER.info("TG1-Berechtigung AKVP {} entfernt", berechtigung.getKvp().getOrganisationsID());
		} catch (AliseException e) {
			// aktive Produktzuordnung: die Berechtigung bleibt bis zum nächsten Abgleich
			LOGGER.warn("TG1-Berechtigung AKVP {} nicht entfernt: {}", berechtigung.getKvp().getOrganisationsID(), e.getMessage());
		}
	}
}

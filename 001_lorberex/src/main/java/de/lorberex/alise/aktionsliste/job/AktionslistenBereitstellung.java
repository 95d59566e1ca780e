/*
 * Runs as a scheduled transactional job. It fixes the open list number and reads the unassigned
 * change-log entries once, then for each AKVP collects the open orders of its groups into two
 * lists, zips them as JSON and saves them. The status row and the next number are saved even when
 * building fails.
 */
package de.lorberex.alise.aktionsliste.job;

import de.lorberex.alise.config.ConfigParameterAlise;
import de.lorberex.alise.db.model.AktionsAenderungsProtokoll;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.aktionsliste.Aktionsliste;
import de.lorberex.alise.db.model.aktionsliste.AktionslistenType;
import de.lorberex.alise.db.model.aktionsliste.Aktionslistenbereitstellungsstatus;
import de.lorberex.alise.db.model.aktionsliste.AktlistbereitstellungStatus;
import de.lorberex.alise.db.model.aktionsliste.Listenummer;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.aktionsliste.AktionslisteRepository;
import de.lorberex.alise.db.repo.aktionsliste.AktlistbereitstellungStatusRepository;
import de.lorberex.alise.db.repo.aktionsliste.IListeNummerRepository;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.pvlight.share.util.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXAMLType;

/**
 * Stellt zum Cron-Zeitpunkt alise_zeitpunkt_aktionslisten_bereitstellen die Aktionslisten bereit, die resAML und
 * resAMDL ausliefern: die offene (höchste) Listennummer N bekommt je AKVP eine Gesamtliste (alle offenen Aufträge
 * seiner Terminalgruppen) und eine Differenzliste (die offenen Aufträge, die sich seit N-1 geändert haben); die noch
 * keiner Liste zugeordneten Einträge des Änderungsprotokolls kommen zu N, N bekommt den Bereitstellungsstatus und
 * N+1 wird als nächste Nummer eröffnet. Die Leser nehmen daher N = höchste Nummer - 1.
 */
@Service
public class AktionslistenBereitstellung {

	private static final Logger LOGGER = LoggerFactory.getLogger(AktionslistenBereitstellung.class);

	@PersistenceContext
	private EntityManager em;

	@Autowired
	private IListeNummerRepository listeNummerRepository;

	@Autowired
	private ITerminalgruppeBerechtigungRepository berechtigungRepository;

	@Autowired
	private AktionslisteRepository aktionslisteRepository;

	@Autowired
	private AktlistbereitstellungStatusRepository statusRepository;

	/** Stellt die Listen der offenen Listennummer bereit und liefert deren Nummer. */
	@ScheduledExecution(jobName = "Aktionslisten bereitstellen", periodConfigParameter = "alise_zeitpunkt_aktionslisten_bereitstellen", periodConfigParameterClass = ConfigParameterAlise.class)
	@Transactional
	public Long bereitstellen() {
		Listenummer max = listeNummerRepository.getMaxListenummer();
		// When the number table is empty, the job starts at 1 and uses that number itself for this
		// run.
		Listenummer nummer = max != null ? max : listeNummerRepository.save(new Listenummer(1L, Calendar.getInstance()));
		// Read once before the loop, so the differential list of every AKVP is judged against the
		// same set of entries.
		List<AktionsAenderungsProtokoll> neu = em.createQuery(
				"select p from AktionsAenderungsProtokoll p where p.iListenummer is null", AktionsAenderungsProtokoll.class)
				.getResultList();
		Aktionslistenbereitstellungsstatus status = Aktionslistenbereitstellungsstatus.BEREITGESTELLT;
		try {
			for (Map.Entry<Long, Set<TerminalgruppeID>> akvp : akvpTerminalgruppen().entrySet()) {
				List<Object> gesamt = new ArrayList<>();
				List<Object> differenz = new ArrayList<>();
				for (TerminalgruppeID tg : akvp.getValue()) {
					// Only non-deleted orders enter either list, ordered by id; an order deleted
					// since the last run drops out of both lists, yet its deletion entry is still
					// assigned to this number below.
					for (Aktionsauftrag auftrag : em.createQuery("select a from Aktionsauftrag a where a.deleted = false"
							+ " and a.terminalGruppeId = :tg order by a.id", Aktionsauftrag.class).setParameter("tg", tg)
							.getResultList()) {
						// Each list entry is the stored request object of the order's monitoring,
						// not the order entity.
						Object eintrag = auftrag.getMonitoring().getRequestAsObject();
						gesamt.add(eintrag);
						// An order counts as changed when any of its log entries is among the
						// unassigned ones; for example, an order created since the last run has
						// one such entry and appears in both lists.
						if (auftrag.getAktionsAenderungsProtokolls().stream().anyMatch(neu::contains)) {
							differenz.add(eintrag);
						}
					}
				}
				TXAMLType aml = new TXAMLType();
				aml.setTxalisberOrTxrlisberOrTxelisber(gesamt);
				TXAMDLType amdl = new TXAMDLType();
				amdl.getTxalisberOrTxrlisberOrTxelisber().addAll(differenz);
				aktionslisteRepository.save(new Aktionsliste(nummer, akvp.getKey(), AktionslistenType.GESAMTLISTE,
						JSONUtil.fromObject2JsonZip(aml)));
				aktionslisteRepository.save(new Aktionsliste(nummer, akvp.getKey(), AktionslistenType.DIFFERENZLISTE,
						JSONUtil.fromObject2JsonZip(amdl)));
			}
			// Entries are assigned only after every AKVP's lists were built, so after a failure
			// they stay unassigned and their orders count as changed again in the next run.
			neu.forEach(p -> p.setIListenummer(nummer));
		} catch (RuntimeException e) {
			LOGGER.error("Aktionslisten " + nummer.getAmlistenummer() + " nicht bereitgestellt", e);
			status = Aktionslistenbereitstellungsstatus.FAILED;
		}
		statusRepository.save(new AktlistbereitstellungStatus(nummer, status));
		listeNummerRepository.save(new Listenummer(nummer.getAmlistenummer() + 1, Calendar.getInstance()));
		// Returns the number just processed, not the newly opened one.
		return nummer.getAmlistenummer();
	}

	/** Id der KAOrganisation je AKVP mit seinen Terminalgruppen */
	private Map<Long, Set<TerminalgruppeID>> akvpTerminalgruppen() {
		// An insertion-ordered map and sets keep AKVPs and groups in repository order, and a group
		// reached through several permissions of one AKVP is listed once, so its orders are not
		// duplicated.
		Map<Long, Set<TerminalgruppeID>> akvps = new LinkedHashMap<>();
		for (TerminalgruppeBerechtigung b : berechtigungRepository.findAll()) {
			// Permissions of other KVP types are skipped, so no lists are built for them.
			if (b.getKvpTyp() == KVPType.AKVP) {
				akvps.computeIfAbsent(b.getKvp().getId(), id -> new LinkedHashSet<>())
						.add(b.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getTerminalGruppeId());
			}
		}
		return akvps;
	}
}

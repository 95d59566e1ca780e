/*
 * Imports authorization rows from a CSV in the given zip content and reconciles them with the
 * stored rows. Rows are read into adapters, then each is given its product assignment and an
 * organisation with role 1. They are then compared with existing rows by a composite string key:
 * unknown keys are inserted, matching keys are kept, and existing rows that no CSV row matched are
 * deleted. Every step writes into the shared statistic field, whose message builder collects
 * per-row results, so the entry method is synchronized to keep concurrent imports from overwriting
 * that field. Row-level lookup and persistence failures are only noted; CSV constraint violations
 * and exceptions escaping the steps are rethrown as AliseException.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigungAdapter;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppe.service.ITerminalgruppenBestand;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;
import de.lorberex.pvlight.dataaccess.dao.repository.OrganisationRepo;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation_;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.supercsv.cellprocessor.ParseEnum;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.ParseLong;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.exception.SuperCsvConstraintViolationException;
import org.supercsv.io.dozer.CsvDozerBeanReader;

/**
 * Klasse zum Import von Terminalgruppen-Berechtigungen aus einer CSV-Datei.
 */
@Service
public class TerminalgruppenBerechtigungImport extends CSVImport implements ITerminalgruppenBerechtigungImport {

	private static Logger LOGGER = LoggerFactory.getLogger(TerminalgruppenBerechtigungImport.class);

	/**
	 * statistic muss als Instanzvariable existieren, wegen Zugriff mehrerer Methoden
	 */
	private CsvImportStatistic statistic;

	@Autowired
	private ITerminalgruppeBerechtigungRepository repo;

	@Autowired
	private ITerminalgruppeProduktzuordnungRepository prodRepo;

	@Autowired
	private OrganisationRepo orgaRepo;

	/**
	 * Performs the actual inserts and deletes; repo is only used to read the existing rows.
	 */
	@Autowired
	@Qualifier(value = "wsTerminalgruppenBestand")
	private ITerminalgruppenBestand terminalgruppenBestand;

	/**
	 * Column positions map in order onto adapter properties; the nested path "tgb.kvpTyp" sets the
	 * type on the adapter's embedded authorization object, and this array must line up one-to-one
	 * with PROCESSOR.
	 */
	private final static String[] FIELD_MAPPING = new String[] { 
			"tgb.kvpTyp", 
			"bezeichnung",
			"produktNummer", 
			"produktOrgId", 
			"orgId" };

	/**
	 * One processor per column in FIELD_MAPPING order: the type enum, a non-empty group name,
	 * product number and product organisation as long, and the organisation id as int.
	 */
	private final static CellProcessor[] PROCESSOR = new CellProcessor[] { 
			new ParseEnum(KVPType.class),
			new StrNotNullOrEmpty(), 
			new ParseLong(),
			new ParseLong(), 
			new ParseInt() };

	@Override
	@Transactional
	public synchronized CsvImportStatistic terminalgruppeBerechtigungImport(byte[] zipContent) throws AliseException {
		StringBuilder sb = new StringBuilder();
		// A fresh statistic per call, so counters and messages of an earlier import do not carry
		// over.
		statistic = new CsvImportStatistic();
		statistic.setMessage(sb);

		try {
			CsvDozerBeanReader csvFileReader = csvFileLaden(zipContent);
			Collection<TerminalgruppeBerechtigungAdapter> adapter = csvRowsAufObjekteMappen(csvFileReader);
			// Rows whose assignment or organisation cannot be resolved are dropped here, so an
			// existing row they would have matched is later deleted.
			Collection<TerminalgruppeBerechtigung> tgbs = findFKEntities(adapter);
			saveTerminalgruppeBerechtigungen(tgbs);
			statistic.setMessage(sb);
		} catch (SuperCsvConstraintViolationException ex) {
			// Replacing the builder discards all per-row notes gathered so far; the exception text
			// reports only this error.
			statistic.setMessage(new StringBuilder());
			// An empty group-name cell gets a message with line and column; other constraint
			// violations use the library's text.
			if (ex.getProcessor() instanceof StrNotNullOrEmpty) {
				statistic.getMessage().append("csv-Fehler(Zeile=").append(ex.getCsvContext().getLineNumber())
						.append(",Spalte=").append(ex.getCsvContext().getColumnNumber())
						.append("): Bezeichnung nicht gefunden.\n");
			} else {
				statistic.getMessage().append("csv-Fehler: " + ex.getMessage());
			}
			throw new AliseException(statistic.getMessage().toString(), ex);
		} catch (Exception e) {
			statistic.setMessage(new StringBuilder());
			statistic.getMessage().append("Fatal-CSV-Error: " + e.getMessage());
			throw new AliseException(statistic.getMessage().toString(), e);
		}
		return statistic;
	}

	/**
	 * Sucht Fremdschlüsselbeziehungen heraus. Eine Berechtigung ist eindeutig einer
	 * Produktzuordnung mit Terminalgruppe, Produktnummer/-orgid und einer
	 * Organisation zugeordnet. Diese Zuordnung wird mit der DB abgeglichen und im
	 * negativen Fall wird statistic.message verlängert.
	 * 
	 * @param adapterColl
	 * @return erzeugte Terminalgruppenberechtigungen
	 */
	private Collection<TerminalgruppeBerechtigung> findFKEntities(Collection<TerminalgruppeBerechtigungAdapter> adapterColl) {
		Collection<TerminalgruppeBerechtigung> terminalgruppeBerechtigungen = new HashSet<>();
		TerminalgruppeProduktzuordnung tgpz = null;
		KAOrganisation orga = null;
		for (TerminalgruppeBerechtigungAdapter adapter : adapterColl) {
			try {
				// Derived query matching group name, product number and product organisation; a
				// null result means no assignment exists.
				tgpz = prodRepo
						.findOneByTerminalgruppe_bezeichnungAndProdukt_produktId_produktNummerAndProdukt_produktId_organisationID(
								adapter.getBezeichnung(), adapter.getProduktNummer(), adapter.getProduktOrgId());

				// Specification requiring both the organisation id from the CSV and role 1; an
				// exception from either lookup is caught below and the row is skipped.
				orga = orgaRepo.findOne(((root, query, cb) -> cb.and(
						cb.equal(root.get(KAOrganisation_.organisationsID), adapter.getOrgId()),
						cb.equal(root.get(KAOrganisation_.rolle), Integer.valueOf(1)))));

				// Only rows with both references resolved are kept; joinID needs both to build its
				// key.
				if ((tgpz != null) && (orga != null)) {
					// The embedded object already carries kvpTyp from the CSV; these two
					// references complete every field joinID reads.
					adapter.getTgb().setTerminalgruppeProduktzuordnung(tgpz);
					adapter.getTgb().setKvp(orga);
					terminalgruppeBerechtigungen.add(adapter.getTgb());
				} else {
					statistic.getMessage()
							.append("Zuordnungsfehler: Terminalgruppe und/oder Organisation nicht gefunden: Terminalgruppe("
									+ adapter.getBezeichnung() + ") Organisation(" + adapter.getOrgId() + ")")
							.append("\n");
				}
			} catch (Exception ex) {
				statistic.getMessage().append("Datenbank-Fehler: " + ex.getMessage()).append("\n");
			}

		}
		return terminalgruppeBerechtigungen;
	}

	private Collection<TerminalgruppeBerechtigungAdapter> csvRowsAufObjekteMappen(CsvDozerBeanReader csvFileReader)
			throws IOException {
		// Consumes the first line as header so it is not mapped; columns are matched by position,
		// not by header names.
		csvFileReader.getHeader(true);
		csvFileReader.configureBeanMapping(TerminalgruppeBerechtigungAdapter.class, FIELD_MAPPING);
		TerminalgruppeBerechtigungAdapter adapter;
		Collection<TerminalgruppeBerechtigungAdapter> adapterCollection = new HashSet<>();
		// read returns null once the input is exhausted.
		while ((adapter = csvFileReader.read(TerminalgruppeBerechtigungAdapter.class, PROCESSOR)) != null) {
			adapterCollection.add(adapter);
		}
		return adapterCollection;
	}

	/**
	 * Bildet einen String-Schlüssel aus Terminalgruppe, Organisation, KVP-Typ und
	 * Produkt.
	 * 
	 * @param t
	 * @return den Berechtigungslink aus den enthaltenen Objekten.
	 */
	private static String joinID(TerminalgruppeBerechtigung t) {
		// Every CSV column ends up in this key, e.g. group "Nord", organisation 42, product 1001
		// of organisation 7 gives "Nord_42_<type name>_1001_7".
		return "" + t.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung() + "_"
				+ t.getKvp().getOrganisationsID() + "_" + t.getKvpTyp().name() + "_"
				+ t.getTerminalgruppeProduktzuordnung().getProdukt().getProduktId().getProduktNummer() + "_"
				+ t.getTerminalgruppeProduktzuordnung().getProdukt().getProduktId().getOrganisationID();
	}

	private void saveTerminalgruppeBerechtigungen(Collection<TerminalgruppeBerechtigung> terminalgruppeBerechtigungen) {
		// Matched keys are removed from this map while looping, so what remains afterwards is the
		// set of rows to delete.
		Map<String, TerminalgruppeBerechtigung> lookup = loadExistingRows();
		// A snapshot of the keys, so a second CSV row with an already matched key still takes the
		// update path, where the key is gone from lookup and the row is reported as a duplicate.
		Set<String> joinKeys = new TreeSet<>(lookup.keySet());
		statistic.setRowsBefore(lookup.size());
		for (TerminalgruppeBerechtigung tgb : terminalgruppeBerechtigungen) {
			try {
				if (joinKeys.contains(joinID(tgb))) {
					updateTerminalgruppeBerechtigung(lookup, tgb);
				} else {
					insert(tgb);
					// Counted even when insert handled an AliseException itself, since insert does
					// not rethrow it.
					statistic.setInserts(statistic.getInserts() + 1);
				}
			} catch (Exception ex) {
				if (ex.getMessage().contains("org.hibernate.exception.ConstraintViolationException")) {
					errorMsgNichtEindeutig(statistic, "Datenbank-Fehler: ", tgb);
				} else {
					statistic.getMessage().append("Datenbank-Fehler: " + ex.getMessage()).append("\n");
				}
			}
		}
		// Leftover entries are counted as deletes before removal is tried, whatever its outcome.
		statistic.setDeletes(lookup.size());
		// E.g. 10 rows before, 3 inserts and 2 leftovers give 11 rows after.
		statistic.setRowsAfter(statistic.getRowsBefore() + statistic.getInserts() - statistic.getDeletes());
		// Deletion runs only after all CSV rows, so no row is removed before a later CSV row could
		// have matched it.
		removeUnused(lookup.values());
	}

	/**
	 * Appends a line naming the composite key of a row that collided with a database uniqueness
	 * constraint.
	 */
	private void errorMsgNichtEindeutig(CsvImportStatistic stat, String prefix, TerminalgruppeBerechtigung tgb) {
		stat.getMessage().append(prefix)
				.append("Terminalgruppe-Berechtigung '" + joinID(tgb) + "' ist nicht eindeutig.").append("\n");
	}

	private void updateTerminalgruppeBerechtigung(Map<String, TerminalgruppeBerechtigung> lookup,
			TerminalgruppeBerechtigung tgb) {
		// A match writes nothing, because every CSV value is already part of the key; it only
		// keeps the existing row from deletion.
		String key = joinID(tgb);
		if (lookup.containsKey(key)) {
			lookup.remove(key);
		} else {
			// The key was removed earlier by another CSV row with the same values, so this row is
			// counted as invalid.
			statistic.setInvalid(statistic.getInvalid() + 1);
			statistic.getMessage().append("Doppelter Berechtigungs-Datensatz für '")
					.append(tgb.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
					.append("' und für Terminalgruppe '")
					.append(tgb.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung()).append("'!\n");
		}
	}

	private Map<String, TerminalgruppeBerechtigung> loadExistingRows() {
		Map<String, TerminalgruppeBerechtigung> lookup = new HashMap<>();
		// If two stored rows share a key, the later one replaces the earlier in the map, so only
		// that one can be deleted.
		for (TerminalgruppeBerechtigung tgb : repo.findAll()) {
			lookup.put(joinID(tgb), tgb);
		}
		return lookup;
	}

	/**
	 * Wird nicht mehr aufgerufen.
	 * 
	 * @param oldRow
	 * @param newRow
	 */
	@Deprecated
	private void update(TerminalgruppeBerechtigung oldRow, TerminalgruppeBerechtigung newRow) {
		// Replaces the stored row with the given id by the new row's values and reports the type.
		try {
			terminalgruppenBestand.updateTerminalgruppeBerechtigung(oldRow.getTgBerechtigungId(), newRow);
			statistic.getMessage().append("Berechtigung für '")
					.append(newRow.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
					.append("' und für Terminalgruppe '")
					.append(newRow.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung())
					.append("' wurde folgendermaßen geändert: ").append("KVP-Typ=").append(newRow.getKvpTyp())
					.append(".\n");
		} catch (AliseException e) {
			LOGGER.error(e.getMessage(), e);
			statistic.getMessage().append("Berechtigung für '")
					.append(newRow.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
					.append("' und für Terminalgruppe '")
					.append(newRow.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung())
					.append("' konnte nicht geändert werden!").append(".\n");
		}
	}

	private void removeUnused(Collection<TerminalgruppeBerechtigung> terminalgruppeBerechtigungen) {
		for (TerminalgruppeBerechtigung ber : terminalgruppeBerechtigungen) {
			try {
				// A failing delete is logged and noted, and the loop goes on with the next row.
				terminalgruppenBestand.deleteTerminalgruppeBerechtigung(ber);
				statistic.getMessage().append("Produktzuordnung für '")
						.append(ber.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
						.append("' und für Terminalgruppe '")
						.append(ber.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung())
						.append("' wurde erfolgreich gelöscht.\n");
			} catch (AliseException e) {
				LOGGER.error(e.getMessage(), e);
				statistic.getMessage().append("Produktzuordnung für '")
						.append(ber.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
						.append("' und für Terminalgruppe '")
						.append(ber.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung())
						.append("' konnte nicht gelöscht werden.\n");
			}
		}
	}

	private void insert(TerminalgruppeBerechtigung tgb) {
		try {
			// A failing insert is logged and noted but not rethrown, so the caller continues with
			// the next row.
			terminalgruppenBestand.insertTerminalgruppeBerechtigung(tgb);
			statistic.getMessage().append("Produktzuordnung für '")
					.append(tgb.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
					.append("' und für Terminalgruppe '")
					.append(tgb.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung())
					.append("' wurde erfolgreich hinzugefügt.\n");
		} catch (AliseException e) {
			LOGGER.error(e.getMessage(), e);
			statistic.getMessage().append("Produktzuordnung für '")
					.append(tgb.getTerminalgruppeProduktzuordnung().getProdukt().getBezeichnung())
					.append("' und für Terminalgruppe '")
					.append(tgb.getTerminalgruppeProduktzuordnung().getTerminalgruppe().getBezeichnung())
					.append("' konnte nicht hinzugefügt werden.\n");
		}
	}

}

/*
 * Synchronises the stored Terminalgruppen with a CSV delivered inside a zip byte array. Each row
 * becomes a Terminalgruppe and is matched to an existing one by Terminalgruppennummer and PV ID:
 * matches are updated, unknown rows are inserted, and existing groups absent from the CSV are
 * deleted unless a product assignment references them. The import runs in one synchronized call
 * that creates a fresh CsvImportStatistic in a field, and the helpers append their German result
 * lines and counters to that shared object. Rows with a key repeated within the file, or with a
 * Bezeichnung already used by another existing group, are removed from the batch before writing
 * and counted as invalid. CSV constraint violations and other failures become an AliseException
 * carrying the message.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung_;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppe.service.ITerminalgruppenBestand;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.exception.SuperCsvConstraintViolationException;
import org.supercsv.io.dozer.CsvDozerBeanReader;

/**
 * Service-Implementierung für Import von Terminalgruppen
 */
@Service
public class TerminalgruppenImport extends CSVImport implements ITerminalgruppenImport {

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalgruppenImport.class);

	/**
	 * Positional mapping of CSV columns onto bean properties: the first two columns fill the
	 * nested ID object through dotted paths, and the third and fourth fill Bezeichnung and
	 * Zusatzinfo. The order must match the file and PROCESSOR.
	 */
	private static final String[] FIELD_MAPPING = { "terminalGruppeId.terminalgruppennummer", "terminalGruppeId.pvId",
			"bezeichnung", "zusatzinfo" };

	/**
	 * One processor per column, index-aligned with FIELD_MAPPING: both ID columns must parse as
	 * integers, Bezeichnung must be non-empty, and an empty Zusatzinfo yields null.
	 */
	private static final CellProcessor[] PROCESSOR = new CellProcessor[] { new ParseInt(), new ParseInt(),
			new StrNotNullOrEmpty(), new Optional(new StrNotNullOrEmpty()) };

	/**
	 * Per-import result, replaced at the start of each call and read and written by the private
	 * helpers; the entry method is synchronized so concurrent imports on this singleton service do
	 * not share it.
	 */
	private CsvImportStatistic statistic;

	/**
	 * Performs the actual insert, update and delete of each group; its failures are reported per
	 * row rather than aborting the import.
	 */
	@Autowired
	@Qualifier("wsTerminalgruppenBestand")
	private ITerminalgruppenBestand terminalgruppenBestand;

	/**
	 * Used only to read all existing groups at the start of saveTerminalgruppen.
	 */
	@Deprecated
	@Autowired
	private ITerminalgruppeRepository repo;

	/**
	 * Queried in filterDeletes to see whether any product assignment still references a group
	 * scheduled for deletion.
	 */
	@Autowired
	private ITerminalgruppeProduktzuordnungRepository prodRepo;

	/**
	 * Runs load, map and save in that order. The message builder set here is the one the helpers
	 * append to, unless an exception replaces it with a fresh builder holding only the error text.
	 */
	@Override
	@Transactional
	public synchronized CsvImportStatistic terminalgruppenImport(final byte[] zipContent) throws AliseException {
		StringBuilder sb = new StringBuilder();
		this.statistic = new CsvImportStatistic();
		statistic.setMessage(sb);

		try {
			CsvDozerBeanReader csvFileReader = csvFileLaden(zipContent);
			Collection<Terminalgruppe> terminalgruppen = csvRowsAufObjekteMappen(csvFileReader);
			/* terminalgruppen anlegen oder updaten */
			saveTerminalgruppen(terminalgruppen, false);
		} catch (SuperCsvConstraintViolationException ex) {
			statistic.setMessage(new StringBuilder());
			// Reached when a Bezeichnung cell is empty, since Optional stops an empty Zusatzinfo
			// before its inner check; line and column come from the CSV context.
			if (ex.getProcessor() instanceof StrNotNullOrEmpty) {
				statistic.getMessage().append("Synchronisierungsprozess ").append("in Zeile=")
						.append(ex.getCsvContext().getLineNumber()).append(" und Spalte=")
						.append(ex.getCsvContext().getColumnNumber())
						.append(" abgebrochen: Bezeichnung ist nicht eindeutig.\n");
			} else {
				statistic.getMessage().append("Synchronisierungsprozess ").append("in Zeile=")
						.append(ex.getCsvContext().getLineNumber()).append(" und Spalte=")
						.append(ex.getCsvContext().getColumnNumber()).append(" abgebrochen: ").append(ex.getMessage());
			}
			String message = statistic.getMessage().toString();
			LOGGER.warn(message, ex);

			throw new AliseException(message);
		} catch (Exception e) {
			// Any other failure ends here, including ParseInt errors and exceptions escaping
			// saveTerminalgruppen; the AliseException thrown in the clause above is not caught by
			// this sibling clause.
			statistic.setMessage(new StringBuilder());
			statistic.getMessage().append("Fatal-CSV-Error: " + e.getMessage());
			String message = statistic.getMessage().toString();
			LOGGER.error(message, e);

			throw new AliseException(message, e);
		}
		return statistic;
	}

	private Collection<Terminalgruppe> csvRowsAufObjekteMappen(final CsvDozerBeanReader csvFileReader)
			throws IOException {
		// getHeader(true) consumes the first line as the header, so it is never mapped as data.
		csvFileReader.getHeader(true);
		csvFileReader.configureBeanMapping(Terminalgruppe.class, FIELD_MAPPING);
		Terminalgruppe terminalgruppe;
		Collection<Terminalgruppe> terminalgruppen = new ArrayList<>();

		// read returns null at end of input; a row failing a cell processor throws and aborts the
		// whole import before anything is saved.
		while ((terminalgruppe = csvFileReader.read(Terminalgruppe.class, PROCESSOR)) != null) {
			// An empty Zusatzinfo cell arrives as null; storing an empty string keeps the field
			// non-null.
			if (terminalgruppe.getZusatzinfo() == null)
				terminalgruppe.setZusatzinfo("");
			terminalgruppen.add(terminalgruppe);
		}
		return terminalgruppen;
	}

	@Transactional
	private void saveTerminalgruppen(final Collection<Terminalgruppe> newTerminalgruppen, final boolean dryRun) {
		List<Terminalgruppe> existingTerminalgruppen = repo.findAll();

		/*
		 * indiziere die existierenden Terminalgruppen nach einem zusammengesetzte
		 * Zeichenkette aus Terminalgruppennummer und PV-ID
		 */
		Map<String, Terminalgruppe> lookup = indexExistingRows(existingTerminalgruppen);
		// Snapshot of the existing keys: lookup shrinks later, through invalid Bezeichnung rows
		// and each update, but insert-versus-update decisions must still see every key that
		// existed before the import.
		final Set<String> joinKeys = new TreeSet<>(lookup.keySet());

		statistic.setRowsBefore(lookup.size());

		/*
		 * Validate each new Object
		 */
		StringBuilder sb = validateAndFilterRows(statistic.getMessage(), existingTerminalgruppen, newTerminalgruppen,
				lookup, statistic);
		// validateAndFilterRows appends to and returns the same builder and removes rejected rows
		// from newTerminalgruppen, so the loop below sees only valid rows.
		statistic.setMessage(sb);

		// foreach prüfen welche tg insertet werden müssen und welche geupdated werden
		// müssen.
		for (Terminalgruppe terminalgruppe : newTerminalgruppen) {
			try {
				final String joinedID = joinID(terminalgruppe.getTerminalGruppeId());
				if (joinKeys.contains(joinedID)) {
					if (!dryRun) {
						// Removing the key marks the existing row as still wanted; whatever
						// remains in lookup after the loop is an existing group absent from the
						// CSV.
						update(lookup.get(joinedID), terminalgruppe);
						lookup.remove(joinedID);
					}
					// Counters rise even when update or insert reports a failure, because those
					// methods catch AliseException themselves.
					statistic.setUpdates(statistic.getUpdates() + 1);
				} else {
					if (!dryRun) {
						insert(terminalgruppe);
					}
					statistic.setInserts(statistic.getInserts() + 1);
				}
			} catch (Exception ex) {
				// A database uniqueness violation arrives with the Hibernate exception class name
				// in its message and is reported as a duplicate Bezeichnung; the row is skipped
				// and the loop continues.
				if (ex.getMessage().contains("org.hibernate.exception.ConstraintViolationException")) {
					sb.append(
							"Datenbank-Fehler: Bezeichnung '" + terminalgruppe.getBezeichnung() + "' ist nicht eindeutig.");
				} else {
					sb.append("Datenbank-Fehler: " + ex.getMessage());
				}
			}
		}

		// Drops delete candidates still referenced by product assignments, each counted as
		// invalid.
		lookup = filterDeletes(lookup);

		// Die Liste lookup enthält ab jetzt nur noch zu löschende Objekte
		statistic.setDeletes(lookup.size());

		// Example: 10 existing rows and 8 valid CSV rows, 6 of them matching existing keys, leave
		// 4 keys; one is linked to products, so deletes is 3 and rowsAfter is 10 + 2 - 3 = 9.
		statistic.setRowsAfter(statistic.getRowsBefore() + statistic.getInserts() - statistic.getDeletes());

		if (!dryRun) {
			// Deletion happens last, after all inserts and updates.
			removeUnused(lookup.values());
		}
	}

	/**
	 * Prüfe ob TG zu löschen, durch Produktzuordnungen verknüpft sind
	 */
	private Map<String, Terminalgruppe> filterDeletes(final Map<String, Terminalgruppe> delMap) {
		// Keys are copied to an array first so entries can be removed from the map inside the loop
		// without a ConcurrentModificationException.
		String[] keys = delMap.keySet().toArray(new String[0]);
		for (String key : keys) {
			Terminalgruppe tg = delMap.get(key);
			// Spring Data JPA Specification matching assignments whose terminalgruppe equals this
			// group; one hit is enough to keep it.
			TerminalgruppeProduktzuordnung tgpz = prodRepo.findOne((root, query, cb) -> {
				return cb.and(cb.equal(root.get(TerminalgruppeProduktzuordnung_.terminalgruppe), tg));
			});

			if (tgpz != null) {
				statistic.getMessage().append(
						"Entfernen der Terminalgruppe '" + tg.getBezeichnung()
								+ "' nicht möglich. Die Terminalgruppe ist mit Produkten verknüpft.\n");
				// Removing the key keeps the group out of the deletes later passed to
				// removeUnused.
				delMap.remove(key);
				statistic.setRowsAfter(statistic.getRowsAfter() + 1);
				statistic.setInvalid(statistic.getInvalid() + 1);
			}
		}

		return delMap;
	}

	/**
	 * Filters the new rows in place through their iterator and appends one message per rejected
	 * row. rowIndex counts data rows from 1 without the header.
	 */
	private StringBuilder validateAndFilterRows(final StringBuilder sb,
			final Iterable<Terminalgruppe> existingTerminalgruppen,
			final Collection<Terminalgruppe> newTerminalgruppen2BeFiltered, final Map<String, Terminalgruppe> lookup,
			final CsvImportStatistic statistic) {
		Iterator<Terminalgruppe> iterator = newTerminalgruppen2BeFiltered.iterator();
		// keys are joined natural IDs, values are the csv row indizes
		Map<String, Long> progressedNaturalKeys = new HashMap<>();

		long rowIndex = 0;
		while (iterator.hasNext()) {
			rowIndex++;
			Terminalgruppe newTerminalgruppe = iterator.next();
			// Example: Terminalgruppennummer 12 and PV ID 3 give the key "12_3"; a later row with
			// "12_3" is rejected, and its message cites the row index of the first.
			String naturalKey = joinID(newTerminalgruppe.getTerminalGruppeId());
			// Checke, ob der unique-key mehrfach in der neuen Liste exisitert!
			if (progressedNaturalKeys.containsKey(naturalKey)) {
				markInvalidNaturalKey(lookup, statistic, sb, iterator, newTerminalgruppe,
						progressedNaturalKeys.get(naturalKey), rowIndex);
				// The first occurrence stays in the batch. Each removal is followed by continue or
				// break because Iterator.remove may be called only once per next().
				continue; // with next
			} else {
				progressedNaturalKeys.put(naturalKey, rowIndex);
			}

			// The Bezeichnung is compared only with stored groups under a different key, using
			// their values from before this import. Two new rows sharing a Bezeichnung are not
			// rejected here, and only the first clash is reported.
			for (Terminalgruppe existingTerminalgruppe : existingTerminalgruppen) {
				if (isNotTheSame(newTerminalgruppe, existingTerminalgruppe) && hasEqualBezeichung(newTerminalgruppe,
						existingTerminalgruppe)) {
					markInvalidBezeichnung(lookup, statistic, sb, iterator, newTerminalgruppe,
							existingTerminalgruppe, rowIndex);
					break;
				}
			}
		}
		return sb;
	}

	private void markInvalidNaturalKey(final Map<String, Terminalgruppe> lookup, final CsvImportStatistic statistic,
			final StringBuilder sb, final Iterator<Terminalgruppe> iterator, final Terminalgruppe newTerminalgruppe,
			final Long firstRowIndex, final long rowIndex) {
		// lookup is left untouched, so an existing row with this key is still updated through the
		// first occurrence.
		markProgressedInvalid(lookup, statistic, iterator, newTerminalgruppe);
		sb.append("Importzeile: " + rowIndex + ": Die Terminalgruppe mit dem :  mit der Terminalgruppennummer: "
				+ newTerminalgruppe.getTerminalGruppeId().getTerminalgruppennummer() + " und PV ID: "
				+ newTerminalgruppe.getTerminalGruppeId().getPvId() + " wurde bereits in Importzeile: "
				+ firstRowIndex + " verarbeitet\n");
	}

	private void markProgressedInvalid(final Map<String, Terminalgruppe> lookup, final CsvImportStatistic statistic,
			final Iterator<Terminalgruppe> iterator, final Terminalgruppe newTerminalgruppe) {
		// Removes the element last returned by the caller's live iterator over the batch.
		iterator.remove();
		statistic.setInvalid(statistic.getInvalid() + 1);
	}

	private void markInvalidBezeichnung(final Map<String, Terminalgruppe> lookup, final CsvImportStatistic statistic,
			final StringBuilder sb, final Iterator<Terminalgruppe> iterator, final Terminalgruppe newTerminalgruppe,
			final Terminalgruppe existingTerminalgruppe, final long rowIndex) {
		markProgressedInvalid(lookup, statistic, iterator, newTerminalgruppe);
		// Removing the key keeps an existing group with the rejected row's key from becoming a
		// delete candidate later.
		lookup.remove(joinID(newTerminalgruppe.getTerminalGruppeId()));
		sb.append("Importzeile: " + rowIndex + ": Bezeichnung ist nicht eindeutig: Die Terminalgruppe mit Bezeichnung: "
				+ newTerminalgruppe.getBezeichnung() + " existiert bereits mit der Terminalgruppennummer: "
				+ existingTerminalgruppe.getTerminalGruppeId().getTerminalgruppennummer() + " und PV ID: "
				+ existingTerminalgruppe.getTerminalGruppeId().getPvId() + "\n");
	}

	private boolean hasEqualBezeichung(Terminalgruppe newTerminalgruppe, Terminalgruppe existingTerminalgruppe) {
		// Exact, case-sensitive match.
		return existingTerminalgruppe.getBezeichnung().equals(newTerminalgruppe.getBezeichnung());
	}

	private boolean isNotTheSame(Terminalgruppe newTerminalgruppe, Terminalgruppe existingTerminalgruppe) {
		return !joinID(existingTerminalgruppe.getTerminalGruppeId())
				.equals(joinID(newTerminalgruppe.getTerminalGruppeId()));
	}

	private static String joinID(final TerminalgruppeID terminalGruppeId) {
		// The underscore keeps, for example, 1 and 23 ("1_23") distinct from 12 and 3 ("12_3").
		return terminalGruppeId.getTerminalgruppennummer() + "_" + terminalGruppeId.getPvId();
	}

	private Map<String, Terminalgruppe> indexExistingRows(final Iterable<Terminalgruppe> rows) {
		Map<String, Terminalgruppe> lookup = new HashMap<String, Terminalgruppe>();
		for (Terminalgruppe terminalgruppe : rows) {
			// A later row with the same key overwrites an earlier one.
			lookup.put(joinID(terminalgruppe.getTerminalGruppeId()), terminalgruppe);
		}
		return lookup;
	}

	private void update(final Terminalgruppe oldRow, final Terminalgruppe newRow) {
		try {
			// oldRow serves only for the message text; failures are logged and reported, not
			// rethrown, so the import goes on.
			terminalgruppenBestand.updateTerminalgruppe(newRow, true);
			statistic.getMessage().append("Terminalgruppe '").append(oldRow.getBezeichnung())
					.append("' wurde folgendermaßen geändert: ").append("Bezeichnung=").append(newRow.getBezeichnung())
					.append(" und ").append("Zusatzinfo=").append(newRow.getZusatzinfo()).append(".\n");
		} catch (AliseException e) {
			LOGGER.error(e.getMessage(), e);

			statistic.getMessage().append("Terminalgruppe '").append(oldRow.getBezeichnung())
					.append("' konnte nicht geändert werden.\n");
		}
	}

	private void removeUnused(final Collection<Terminalgruppe> terminalgruppen) {
		// Each delete is attempted independently; one failure does not stop the rest.
		for (Terminalgruppe terminalgruppe : terminalgruppen) {
			try {
				terminalgruppenBestand.deleteTerminalgruppe(terminalgruppe);
				statistic.getMessage().append("Terminalgruppe '").append(terminalgruppe.getBezeichnung())
						.append("' mit Terminalgruppennummer: ")
						.append(terminalgruppe.getTerminalGruppeId().getTerminalgruppennummer())
						.append(" und PV ID: ").append(terminalgruppe.getTerminalGruppeId().getPvId())
						.append(" wurde erfolgreich gelöscht.\n");
			} catch (AliseException e) {
				LOGGER.error(e.getMessage(), e);

				statistic.getMessage().append("Terminalgruppe '").append(terminalgruppe.getBezeichnung())
						.append("' mit Terminalgruppennummer: ")
						.append(terminalgruppe.getTerminalGruppeId().getTerminalgruppennummer())
						.append(" und PV ID: ").append(terminalgruppe.getTerminalGruppeId().getPvId())
						.append(" konnte nicht gelöscht werden.\n");
			}
		}
	}

	private void insert(final Terminalgruppe terminalgruppe) {
		try {
			// As in update, a failed insert is only logged and noted in the message.
			terminalgruppenBestand.insertTerminalgruppe(terminalgruppe);
			statistic.getMessage().append("Terminalgruppe '").append(terminalgruppe.getBezeichnung())
					.append("' wurde erfolgreich hinzugefügt.\n");
		} catch (AliseException e) {
			LOGGER.error(e.getMessage(), e);

			statistic.getMessage().append("Terminalgruppe '").append(terminalgruppe.getBezeichnung())
					.append("' konnte nicht hinzugefügt werden.\n");
		}
	}

}

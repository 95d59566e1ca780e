/*
 * Imports terminal-group-to-product assignments from CSV content inside a ZIP archive and brings
 * the assignment table in line with it. The public import method runs four steps in order: read
 * rows into adapter beans, resolve each row's terminal group and product entities, then compare
 * with all stored rows to update, insert or delete. Every private step writes its messages and
 * counters into the shared statistic field, which each import call replaces. The import method is
 * synchronized so concurrent calls do not overwrite that field while another import is using it.
 * Changes themselves go through the terminal-group inventory service, not the repositories.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung_;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnungAdapter;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe_;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppe.service.ITerminalgruppenBestand;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;
import de.lorberex.pvlight.dataaccess.dao.repository.ProduktdatenRepo;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;
import de.lorberex.pvlight.dataaccess.model.Produktdaten_;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseBool;
import org.supercsv.cellprocessor.ParseEnum;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.ParseLong;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.exception.SuperCsvCellProcessorException;
import org.supercsv.exception.SuperCsvConstraintViolationException;
import org.supercsv.io.dozer.CsvDozerBeanReader;

import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Die Klasse beinhaltet alle wichtigen Methoden um das Einlesen von Terminalgruppen aus den CSV-Dateien und das Einfügen
 * in die Terminalgruppenzuordnungstabelle umzusetzen.
 */

@Service
public class TerminalgruppenProduktzuordnungImport extends CSVImport implements ITerminalgruppenProduktzuordnungImport {

    /**
     * Bean property names for the CSV columns, by position; the dotted "tgpz." entries fill the
     * nested assignment object inside the adapter, and each entry pairs with the processor at the
     * same index in PROCESSOR.
     */
    private final static String[] FIELD_MAPPING =
            new String[] {"terminalgruppennummer", "pvId", "tgpz.terminalgruppeTyp", "tgpz.terminalgruppeStatus", "produktnummer", "produktbezeichnung", "orgId"};

    /**
     * Group number, pvId and orgId are mandatory and must parse as numbers, while type, status,
     * product number and label may be empty and then arrive as null; a bad type value skips only
     * that row, but any other parse failure aborts the import.
     */
    private final static CellProcessor[] PROCESSOR = new CellProcessor[] {new ParseInt(), new ParseInt(),
            new Optional(new ParseEnum(TerminalGruppenType.class)), new Optional(new ParseBool()),
            new Optional(new ParseLong()), new Optional(), new ParseLong()};

    private static Logger LOGGER = LoggerFactory.getLogger(TerminalgruppenProduktzuordnungImport.class);

    /**
     * Per-import result and message log, read and written by every private step; it is valid only
     * during one call of the import method.
     */
    private CsvImportStatistic statistic;

    @Autowired
    private ITerminalgruppeProduktzuordnungRepository repo;

    @Autowired
    private ITerminalgruppeRepository terminalRepo;

    @Autowired
    private ITerminalgruppeBerechtigungRepository berRepo;

    @Autowired
    private ProduktdatenRepo prodRepo;

    /**
     * Performs the actual insert, delete, type change and status change for assignments, which
     * also notify dependent parties.
     */
    @Autowired
    @Qualifier("wsTerminalgruppenBestand")
    private ITerminalgruppenBestand terminalgruppenBestand;

    /**
     * Key used to match CSV rows against stored rows: the terminal group id and product id joined
     * by an underscore, so ids 7 and 42 give "7_42"; both sides must build it the same way for an
     * update to be detected.
     */
    private static String joinID(TerminalgruppeProduktzuordnung t) {
        return "" + t.getTerminalgruppe().getId() + "_" + t.getProdukt().getId();
    }

    /**
     * Importiert eine Terminalgruppen-Produktzuordnungstabelle und aktualisiert diese in der Datenbank.
     *
     * @param zipContent Inhalt der ZIP-Datei
     * @return statistische Daten zum Import
     * @throws AliseException
     */
    @Override
    @Transactional
    public synchronized CsvImportStatistic terminalgruppeProduktzuordnungImport(byte[] zipContent) throws AliseException {
        // The message builder is attached first so every later step, including the error handlers,
        // can append to the same report.
        StringBuilder sb = new StringBuilder();
        statistic = new CsvImportStatistic();
        statistic.setMessage(sb);
        try {
            // Order matters: parsing must finish before entities are resolved, and saving needs
            // the full resolved set to know which stored rows are left over for deletion.
            CsvDozerBeanReader csvFileReader = csvFileLaden(zipContent);
            Collection<TerminalgruppeProduktzuordnungAdapter> adapter = csvRowsAufObjekteMappen(csvFileReader);
            Collection<TerminalgruppeProduktzuordnung> tgpz = findFKEntities(adapter);
            saveTerminalgruppeProduktzuordnungen(tgpz);
            return statistic;
        } catch (SuperCsvConstraintViolationException ex) {
            // Only this processor type gets a line and column in the report; other constraint
            // violations fall back to the library's message.
            if (ex.getProcessor() instanceof StrNotNullOrEmpty) {
                statistic.getMessage().append("csv-Fehler(Zeile=").append(ex.getCsvContext().getLineNumber())
                        .append(",Spalte=").append(ex.getCsvContext().getColumnNumber()).append("): Bezeichnung nicht gefunden.\n");
            } else {
                statistic.getMessage().append("csv-Fehler: " + ex.getMessage());
            }
            throw new AliseException(statistic.getMessage().toString(), ex);
        } catch (Exception e) {
            statistic.getMessage().append("Falscher Typ\n" + e.getMessage());
            throw new AliseException(statistic.getMessage().toString(), e);
        }
    }

    /**
     * Die Methode sucht in der Datenbank zu den wichtigsten Elementen von TerminalgruppenProduktzuordnung die
     * zugehörigen Tabellen.
     *
     * @param adapterColl eingelesene CSV-Zeilen
     * @return terminalgruppeProduktzuordnungen Menge von Terminalgruppenproduktzuordnungen
     */
    private Collection<TerminalgruppeProduktzuordnung> findFKEntities(
            Collection<TerminalgruppeProduktzuordnungAdapter> adapterColl) {
        // Both variables are reassigned on every pass before they are read, so no value carries
        // over from a previous row.
        Terminalgruppe tg = null;
        Produktdaten produkt = null;
        Collection<TerminalgruppeProduktzuordnung> terminalgruppeProduktzuordnungen = new HashSet<>();
        for (TerminalgruppeProduktzuordnungAdapter adapter : adapterColl) {
            try {
                Integer terminalgruppennummer = adapter.getTerminalgruppennummer();
                Integer pvId = adapter.getPvId();

                // The terminal group is identified by the composite of group number and pvId,
                // compared as one embedded id in the query below.
                TerminalgruppeID pk = new TerminalgruppeID(terminalgruppennummer, pvId);
                final TerminalgruppeID queryTg = pk;
                // Returns null when no group matches; any exception from the lookup falls into the
                // per-row catch, so one bad row does not stop the others.
                tg = terminalRepo.findOne((root, query, cb) -> cb.and(cb.equal(
                        root.get(Terminalgruppe_.terminalGruppeId), queryTg)));

                // Products are identified by organisation id plus product number; the product
                // number may be null because that column is optional.
                EFMProduktIDType prodType = new EFMProduktIDType();
                prodType.setOrganisationID(adapter.getOrgId());
                prodType.setProduktNummer(adapter.getProduktNummer());
                final EFMProduktIDType p = prodType;
                produkt = prodRepo.findOne((root, query, cb) -> cb.and(cb.equal(root.get(Produktdaten_.produktId), p)));
                // A row whose group or product cannot be found is reported and dropped; it is not
                // counted as invalid and is not saved.
                if (tg == null || produkt == null) {
                    statistic.getMessage()
                            .append("TerminalgruppenProduktzuordnung ist nicht eindeutig. \n")
                            .append("Zuordnungsfehler: Terminalgruppe und/oder Produkt nicht gefunden: ")
                            .append("Terminalgruppe(" + pk.getTerminalgruppennummer() + "," + pk.getPvId() + ") ")
                            .append("Produkt(" + prodType.getOrganisationID() + "," + prodType.getProduktNummer() + ")")
                            .append("\n");
                } else {
                    // The resolved entities are set on the adapter's nested assignment, and that
                    // nested object, not the adapter, is what gets saved.
                    adapter.getTgpz().setTerminalgruppe(tg);
                    adapter.getTgpz().setProdukt(produkt);
                    // Collected in a HashSet, so rows the entity class considers equal collapse
                    // into one entry.
                    terminalgruppeProduktzuordnungen.add(adapter.getTgpz());
                }

            } catch (Exception ex) {
                // The row is skipped with a message and the loop continues with the next adapter.
                statistic.getMessage().append("Datenbank-Fehler: " + ex.getMessage()).append("\n");
            }
        }
        return terminalgruppeProduktzuordnungen;
    }

    private Collection<TerminalgruppeProduktzuordnungAdapter> csvRowsAufObjekteMappen(CsvDozerBeanReader csvFileReader)
            throws IOException, AliseException {
        // Consumes the header line so it is not read as data; column meaning comes only from the
        // position in FIELD_MAPPING.
        csvFileReader.getHeader(true);

        try {
            csvFileReader.configureBeanMapping(TerminalgruppeProduktzuordnungAdapter.class, FIELD_MAPPING);
            java.util.Optional<TerminalgruppeProduktzuordnungAdapter> terminalgruppeProduktzuordnung = java.util.Optional.empty();
            Collection<TerminalgruppeProduktzuordnungAdapter> terminalgruppeProduktzuordnungen = new HashSet<>();
            // Reads until the helper returns an empty Optional, which happens at end of file.
            while ((terminalgruppeProduktzuordnung = nextTerminalgruppeProduktzuordnung(csvFileReader)).isPresent()) {
                terminalgruppeProduktzuordnungen.add(terminalgruppeProduktzuordnung.get());
            }
            return terminalgruppeProduktzuordnungen;
        } catch (SuperCsvCellProcessorException e) {
            LOGGER.error(e.getMessage(), e);
            throw new AliseException(e.getMessage());
        }
    }

    private java.util.Optional<TerminalgruppeProduktzuordnungAdapter> nextTerminalgruppeProduktzuordnung(
            CsvDozerBeanReader csvFileReader) throws IOException {
        try {
            // The reader returns null at end of input, which becomes an empty Optional and ends
            // the caller's loop.
            return java.util.Optional.ofNullable(
                    csvFileReader.<TerminalgruppeProduktzuordnungAdapter>read(TerminalgruppeProduktzuordnungAdapter.class,
                            PROCESSOR));

        } catch (SuperCsvCellProcessorException e) {
            // An unknown terminal group type is reported with line and column, counted as invalid,
            // and the method recurses to read the next row instead, so each consecutive bad row
            // adds one stack frame.
            if (e.getProcessor() instanceof ParseEnum) {
                statistic.getMessage().append("csv-Fehler(Zeile=").append(e.getCsvContext().getLineNumber()).append(",Spalte=")
                        .append(e.getCsvContext().getColumnNumber()).append("): ungültiger Terminalgruppentyp.\n");
                statistic.setInvalid(statistic.getInvalid() + 1);
                return nextTerminalgruppeProduktzuordnung(csvFileReader);
            }
            // Failures from other processors, such as a non-numeric group number, go up to the
            // caller.
            throw e;
        }
    }

    private void saveTerminalgruppeProduktzuordnungen(
            Collection<TerminalgruppeProduktzuordnung> terminalgruppeProduktzuordnungen) {
        // Every stored assignment, keyed by joinID; entries still left in this map after the loop
        // are rows absent from the CSV and become deletion candidates.
        Map<String, TerminalgruppeProduktzuordnung> lookup = loadExistingRows();
        // A copy of the original keys, so the membership test is unaffected by the removals from
        // lookup further down.
        Set<String> joinKeys = new TreeSet<>(lookup.keySet());
        statistic.setRowsBefore(lookup.size());
        for (TerminalgruppeProduktzuordnung tgpz : terminalgruppeProduktzuordnungen) {
            try {
                // A matching key means the row already exists: it is updated, and removing it from
                // lookup keeps it from being deleted later.
                if (joinKeys.contains(joinID(tgpz))) {
                    update(lookup.get(joinID(tgpz)), tgpz);
                    lookup.remove(joinID(tgpz));
                    statistic.setUpdates(statistic.getUpdates() + 1);
                } else {
                    insert(tgpz);
                    statistic.setInserts(statistic.getInserts() + 1);
                }
            } catch (Exception ex) {
                // A uniqueness violation is recognised only by the exception text and reported as
                // a non-unique assignment; all other failures are printed and reported with their
                // own message.
                if (ex.getMessage()
                        .contains("org.hibernate.exception.ConstraintViolationException")) {
                    statistic.getMessage()
                            .append("Datenbank-Fehler: Terminalgruppen-Produktzuordnung '"
                                    + joinID(tgpz) + "' ist nicht eindeutig.")
                            .append("\n");
                } else {
                    ex.printStackTrace();
                    statistic.getMessage().append("Datenbank-Fehler: " + ex.getMessage()).append("\n");
                }
            }
        }

        // Prüfe, ob auf die Elemente, die gelöscht werden sollen, noch eine Berechtigung existiert
        lookup = filterDeletes(lookup);
        // The delete count is taken after filtering, so rows kept because of permissions are not
        // counted.
        statistic.setDeletes(lookup.size());
        // Updates do not change the row count; for example 10 rows before, 3 inserts and 4
        // leftover rows of which 1 is kept give 3 deletes and 10 rows after.
        statistic.setRowsAfter(statistic.getRowsBefore() + statistic.getInserts() - statistic.getDeletes());
        removeUnused(lookup.values());
    }

    /**
     * Prüft, ob auf die zu löschbaren Elemente der Terminalgruppe oder Produktzuordnung noch BER existieren.
     *
     * @param delMap zu löschende Zuordnungen
     * @return delMap
     */
    private Map<String, TerminalgruppeProduktzuordnung> filterDeletes(
            Map<String, TerminalgruppeProduktzuordnung> delMap) {
        // Iterates over a copied key array because entries are removed from the map inside the
        // loop, which would otherwise break a live key-set iteration.
        for (String key : delMap.keySet().toArray(new String[0])) {
            TerminalgruppeProduktzuordnung tg = delMap.get(key);
            final TerminalgruppeProduktzuordnung queryTg = tg;
            // Looks for a permission that still references this assignment; the assignment may
            // only be removed when none exists.
            TerminalgruppeBerechtigung berechtigung = berRepo.findOne((root, query, cb) -> cb.and(cb.equal(
                    root.get(TerminalgruppeBerechtigung_.terminalgruppeProduktzuordnung), queryTg)));
            // Such an assignment stays in the database, is reported with its id and is counted as
            // invalid.
            if (berechtigung != null) {
                statistic.getMessage()
                        .append("Entfernen der Terminalgruppen-Produktzuordnung '"
                                + tg.getTgProduktzuordnungId()
                                + "' nicht möglich. Es existieren noch Terminalgruppenberechtigungen.")
                        .append("\n");
                delMap.remove(key);
                statistic.setRowsAfter(statistic.getRowsAfter() + 1);
                statistic.setInvalid(statistic.getInvalid() + 1);
            }
        }
        return delMap;
    }

    private Map<String, TerminalgruppeProduktzuordnung> loadExistingRows() {
        Map<String, TerminalgruppeProduktzuordnung> lookup = new HashMap<>();

        // Loads the whole table; if two stored rows produce the same joinID, the later one
        // replaces the earlier in the map.
        Collection<TerminalgruppeProduktzuordnung> tgpz = repo.findAll();
        for (TerminalgruppeProduktzuordnung element : tgpz) {
            lookup.put(joinID(element),element);
        }
        return lookup;
    }

    private void update(TerminalgruppeProduktzuordnung oldRow, TerminalgruppeProduktzuordnung newRow) {
        // Enum values are compared by identity; an empty type cell gives null, which differs from
        // a stored type and leads to a type change to null.
        if (oldRow.getTerminalgruppeTyp() != newRow.getTerminalgruppeTyp()) // unveränderte Zeilen ohne TXAMK
            changeType(oldRow, newRow);
        // An empty status cell leaves the stored status untouched; the type change, if any, runs
        // before the status change.
        if (newRow.getTerminalgruppeStatus() != null
                && !Objects.equals(oldRow.getTerminalgruppeStatus(), newRow.getTerminalgruppeStatus()))
            changeStatus(oldRow, newRow);
    }

    private void changeStatus(TerminalgruppeProduktzuordnung oldRow, TerminalgruppeProduktzuordnung newRow) {

        try {
            // The status value passed here is non-null, guaranteed by the check in update, so
            // unboxing it in the message below cannot fail.
            terminalgruppenBestand.aendernStatusAndNotifySpecificBerKVPs(oldRow, newRow.getTerminalgruppeStatus());

            statistic.getMessage().append("Produktzuordnung für '").append(newRow.getProdukt().getBezeichnung())
                    .append("' und für Terminalgruppe '").append(newRow.getTerminalgruppe().getBezeichnung()).append(
                    "' wurde folgendermaßen geändert: ")
                    .append("Terminalgruppen-Typ=").append(newRow.getTerminalgruppeTyp()).append(" und ")
                    .append("Terminalgruppen-Status=").append((newRow.getTerminalgruppeStatus() ? "aktiv" : "inaktiv"))
                    .append(".\n");
        } catch (AliseException e) {
            // The failure is logged and reported but not rethrown, so the remaining rows of the
            // import still run.
            LOGGER.error(e.getMessage(), e);

            statistic.getMessage().append("Produktzuordnung für '").append(newRow.getProdukt().getBezeichnung())
                    .append("' und für Terminalgruppe '").append(newRow.getTerminalgruppe().getBezeichnung())
                    .append("' konnte der Status nicht geändert werden!").append(".\n");
        }
    }

    private void changeType(TerminalgruppeProduktzuordnung oldRow, TerminalgruppeProduktzuordnung newRow) {

        try {
            // Unlike the status change, a successful type change adds no message to the report.
            terminalgruppenBestand.changeTypeAndNotifyAllKVPs(oldRow, newRow.getTerminalgruppeTyp());
        } catch (AliseException e) {
            LOGGER.error(e.getMessage(), e);

            statistic.getMessage().append("Produktzuordnung für '").append(newRow.getProdukt().getBezeichnung())
                    .append("' und für Terminalgruppe '").append(newRow.getTerminalgruppe().getBezeichnung())
                    .append("' konnte der Typ nicht geändert werden!").append(".\n");
        }
    }

    private void removeUnused(
            Collection<TerminalgruppeProduktzuordnung> terminalgruppeProduktzuordnungen) {
        for (TerminalgruppeProduktzuordnung tgpz : terminalgruppeProduktzuordnungen) {

            try {
                // Each leftover assignment is deleted on its own, so one failed delete is reported
                // and the loop goes on with the rest.
                terminalgruppenBestand.deleteTerminalgruppeProduktzuordnung(tgpz);

                statistic.getMessage().append("Produktzuordnung für '")
                        .append(tgpz.getProdukt().getBezeichnung()).append("' und für Terminalgruppe '")
                        .append(tgpz.getTerminalgruppe().getBezeichnung()).append("' wurde erfolgreich gelöscht.\n");
            } catch (AliseException e) {
                LOGGER.error(e.getMessage(), e);

                statistic.getMessage().append("Produktzuordnung für '")
                        .append(tgpz.getProdukt().getBezeichnung()).append("' und für Terminalgruppe '")
                        .append(tgpz.getTerminalgruppe().getBezeichnung()).append("' konnte nicht gelöscht werden!\n");
            }
        }
    }

    private void insert(TerminalgruppeProduktzuordnung tgpz) {
        try {
            // Insert failures are logged and reported here and do not reach the caller, so the
            // import carries on with the next row.
            terminalgruppenBestand.insertTerminalgruppeProduktzuordnung(tgpz);

            statistic.getMessage().append("Produktzuordnung für '").append(tgpz.getProdukt().getBezeichnung())
                    .append("' und für Terminalgruppe '").append(tgpz.getTerminalgruppe().getBezeichnung())
                    .append("' wurde erfolgreich hinzugefügt.\n");
        } catch (AliseException e) {
            LOGGER.error(e.getMessage(), e);

            statistic.getMessage().append("Produktzuordnung für '").append(tgpz.getProdukt().getBezeichnung())
                    .append("' und für Terminalgruppe '").append(tgpz.getTerminalgruppe().getBezeichnung())
                    .append("' konnte nicht hinzugefügt werden!\n");
        }
    }
}

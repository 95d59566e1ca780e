/*
 * Builds a CSV export of every stored Terminalgruppe-Berechtigung by loading all entities from the
 * repository and passing them to the inherited export together with the column headers, Dozer
 * field paths and cell processors. The three arrays are matched by index. The static flag records
 * whether the most recent call found anything to export.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.exception.AliseException;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.supercsv.cellprocessor.ParseEnum;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.ParseLong;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.prefs.CsvPreference;

/**
 * Klasse zum Export von Terminalgruppen-Berechtigungen in eine CSV-Datei.
 */
@Service
public class TerminalgruppenBerechtigungExport extends CSVExport implements ITerminalgruppenBerechtigungExport {

	/**
	 * This is a mutable static flag shared by all instances and threads, so it only reflects the
	 * outcome of the latest export call.
	 */
	public static boolean EXPORTABLE = false;

	@Autowired
	private ITerminalgruppeBerechtigungRepository repo;

	/**
	 * These are Dozer property paths, resolved from a TerminalgruppeBerechtigung through nested
	 * objects. Entry i belongs to CSV_HEADER[i] and PROCESSOR[i], so all three arrays must be
	 * reordered together.
	 */
	private final static String[] FIELD_MAPPING = new String[] { 
			"kvpTyp", 
			"terminalgruppeProduktzuordnung.terminalgruppe.bezeichnung",
			"terminalgruppeProduktzuordnung.produkt.produktId.produktNummer",
			"terminalgruppeProduktzuordnung.produkt.produktId.organisationID", 
			"kvp.organisationsID" };

	private final static String[] CSV_HEADER = new String[] { 
			"kvpTyp", 
			"terminalGruppenBezeichnung", 
			"produktnummer",
			"produktOrganisationID", 
			"orgId" };

	/**
	 * Each processor handles the column at the same index: an enum kvpTyp, a non-empty group name,
	 * two long product ids and an int organisation id.
	 */
	private final static CellProcessor[] PROCESSOR = new CellProcessor[] {
			new ParseEnum(KVPType.class),
			new StrNotNullOrEmpty(),
			new ParseLong(),
			new ParseLong(),
			new ParseInt() };

	@Override
	public byte[] terminalgruppeBerechtigungExport() throws AliseException {

		// Find all Entities
		Collection<TerminalgruppeBerechtigung> tgBerCollection = repo.findAll();
		// An empty repository sets the flag to false, but the export still runs and returns its
		// result for an empty collection.
		EXPORTABLE = !tgBerCollection.isEmpty();

		return export(TerminalgruppeBerechtigung.class, CSV_HEADER, FIELD_MAPPING, CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE,
				PROCESSOR, tgBerCollection);

	}

}

/*
 * Turns every terminal-group product assignment in the repository into CSV bytes with the Excel
 * northern-Europe preference. It first records in a static flag whether the repository returned
 * any rows. It then delegates to the inherited export with fixed columns.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.exception.AliseException;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseEnum;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.ParseLong;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.prefs.CsvPreference;

@Service
public class TerminalgruppenProduktzuordnungExport extends CSVExport implements ITerminalgruppenProduktzuordnungExport {

	/**
	 * Static and shared by all instances; each export call overwrites it, so it stays true only if
	 * the last load found rows.
	 */
	public static boolean EXPORTABLE;
	@Autowired
	private ITerminalgruppeProduktzuordnungRepository repo;

	/**
	 * Seven dotted paths reach into the group's ID and the product's ID and description; index i
	 * here, in the header and in the processors describes the same column.
	 */
	private static final String[] FIELD_MAPPING = { "terminalgruppe.terminalgruppeID.terminalgruppennummer",
			"terminalgruppe.terminalgruppeID.pvId", "terminalgruppeTyp", "terminalgruppeStatus",
			"produkt.produktId.produktNummer", "produkt.bezeichnung", "produkt.produktId.organisationID" };

	private static final String[] CSV_HEADER = { "terminalgruppennummer", "pvId", "terminalgruppeTyp",
			"terminalgruppeStatus", "produktnummer", "produktBezeicnung", "orgId" };

	/**
	 * Group number, pvId and organisation ID are required, while type, status, product number and
	 * product description are wrapped in Optional and may be absent.
	 */
	private static final CellProcessor[] PROCESSOR = new CellProcessor[] { new ParseInt(), new ParseInt(),
			new Optional(new ParseEnum(TerminalGruppenType.class)), new Optional(), new Optional(new ParseLong()),
			new Optional(), new ParseLong() };

	@Override
	public byte[] terminalgruppeProduktzuordnungExport() throws AliseException {
		Collection<TerminalgruppeProduktzuordnung> tgpzCollection = repo.findAll();
		EXPORTABLE = !tgpzCollection.isEmpty();
		return export(TerminalgruppeProduktzuordnung.class, CSV_HEADER, FIELD_MAPPING,
				CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE, PROCESSOR, tgpzCollection);
	}

}

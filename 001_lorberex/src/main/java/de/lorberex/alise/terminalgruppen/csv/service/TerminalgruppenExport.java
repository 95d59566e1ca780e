/*
 * Turns terminal groups into CSV bytes with the Excel northern-Europe preference. The no-argument
 * method loads every group from the repository and passes it to the overload. The overload records
 * in a static flag whether any group was present, then delegates to the inherited export with this
 * class's fixed column setup.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.alise.exception.AliseException;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.prefs.CsvPreference;

/**
 * Exportiert Terminalgruppen im CSV-Format nach Excel Nord Europa
 */
@Service
public class TerminalgruppenExport extends CSVExport implements ITerminalgruppenExport {

	/**
	 * Static, so all instances share it, and every export call overwrites it; it stays true only
	 * if the last collection held at least one group.
	 */
	public static boolean EXPORTABLE;
	@Autowired
	private ITerminalgruppeRepository repo;

	/**
	 * The header, the mapping and the processors are parallel four-entry arrays: index i in each
	 * describes the same column.
	 */
	private static final String[] FIELD_MAPPING = { "terminalGruppeId.terminalgruppennummer", "terminalGruppeId.pvId", "bezeichnung", "zusatzinfo" };

	private static final String[] CSV_HEADER = { "terminalGruppennummer", "pvId", "bezeichnung", "zusatzinfo" };

	private static final CellProcessor[] PROCESSOR = new CellProcessor[] { new ParseInt(), new ParseInt(),
			new StrNotNullOrEmpty(), new Optional() };

	@Override
	public byte[] terminalgruppenExport() throws AliseException {
		Collection<Terminalgruppe> tgCollection = repo.findAll();

		return terminalgruppenExport(tgCollection);
	}

	/**
	 * A null collection throws NullPointerException at isEmpty; an empty one sets the flag false
	 * but is still exported.
	 */
	public byte[] terminalgruppenExport(final Collection<? extends Terminalgruppe> tgCollection) throws AliseException {
		EXPORTABLE = !tgCollection.isEmpty();
		return export(Terminalgruppe.class, CSV_HEADER, FIELD_MAPPING, CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE,
				PROCESSOR, tgCollection);
	}

}

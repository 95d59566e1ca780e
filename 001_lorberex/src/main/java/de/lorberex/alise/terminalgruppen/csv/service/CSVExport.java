/*
 * Serializes a collection of objects into GZIP-compressed CSV held in memory, using Super CSV's
 * Dozer-based bean writer. Subclasses call export with the bean class, header, field mapping,
 * preferences and cell processors.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.zip.GZIPOutputStream;

import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.dozer.CsvDozerBeanWriter;
import org.supercsv.io.dozer.ICsvDozerBeanWriter;
import org.supercsv.prefs.CsvPreference;

public abstract class CSVExport {

	/**
	 * Interner Parameteraufruf für das Schreiben in ein Ausgabestrom im CSV-Format
	 * 
	 * @return die GZIP-komprimierten CSV-Daten
	 * @throws AliseException
	 */
	protected byte[] export(Class<?> clazz, String[] csvHeader, String[] fieldMapping, CsvPreference csvPreference,
			CellProcessor[] processors, Collection<? extends Object> objs) throws AliseException {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream zip = new GZIPOutputStream(out);
				ICsvDozerBeanWriter beanWriter = new CsvDozerBeanWriter(new OutputStreamWriter(zip), csvPreference)) {
			// The mapping must be configured before any write; each fieldMapping entry feeds the
			// column at the same position in csvHeader.
			beanWriter.configureBeanMapping(clazz, fieldMapping);
			beanWriter.writeHeader(csvHeader);
			for (Object obj : objs) {
				// Each processor applies to the mapped field at its index.
				beanWriter.write(obj, processors);
			}
			// Schliessen schreibt den GZIP-Strom vollstaendig, bevor die Bytes gelesen werden
			beanWriter.close();
			// Reading after close still works, because closing a ByteArrayOutputStream leaves its
			// buffer intact.
			return out.toByteArray();
		} catch (Exception e) {
			// Any failure, whether I/O or mapping, surfaces as AliseException with the original
			// cause kept.
			throw new AliseException(e.getMessage(), e);
		}
	}

}

/*
 * Turns a gzip-compressed byte array into a Super CSV Dozer bean reader for semicolon-separated,
 * north European Excel-style CSV, which import subclasses use to read rows into beans.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.supercsv.io.dozer.CsvDozerBeanReader;
import org.supercsv.prefs.CsvPreference;

public abstract class CSVImport {
	
	protected CsvDozerBeanReader csvFileLaden(byte[] zipContent) throws IOException {
		ByteArrayInputStream input = new ByteArrayInputStream(zipContent);
		BufferedInputStream bufferedInput = new BufferedInputStream(input);
		// Creating the GZIPInputStream reads the gzip header at once, so input that is not gzip
		// fails here with an IOException.
		GZIPInputStream zip = new GZIPInputStream(bufferedInput);
		// The reader uses the platform default charset, and the caller must close it.
		return new CsvDozerBeanReader(new InputStreamReader(zip), CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE);
	}

}

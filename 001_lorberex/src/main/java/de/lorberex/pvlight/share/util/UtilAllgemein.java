/*
 * Packs data as a single-entry ZIP and, in reverse, unpacks ZIP or GZIP bytes and unmarshals the
 * XML inside into an object of the requested class. unzipAndUnmarshal unpacks first, then reuses a
 * JAXB context cached per class.
 */
package de.lorberex.pvlight.share.util;

import de.lorberex.pvlight.exceptions.ExtractException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Packen und Entpacken der Listen-Anhaenge (ZIP mit einem Eintrag; GZIP wird beim Entpacken auch gelesen).
 */
public final class UtilAllgemein {

	private static final String ZIP_ENTRY_NAME = "daten.xml";

	/**
	 * Shared across threads; building a JAXBContext is costly, so each class gets one that is kept
	 * for as long as this class is loaded.
	 */
	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

	private UtilAllgemein() {
	}

	/** Packt die Daten als ZIP-Archiv mit einem Eintrag */
	public static byte[] zip(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			// Every archive gets one entry with this fixed name; unzip reads the first entry
			// whatever its name.
			zip.putNextEntry(new ZipEntry(ZIP_ENTRY_NAME));
			zip.write(data);
			zip.closeEntry();
			// Closing writes the ZIP central directory; reading the buffer before this would give
			// an incomplete archive.
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("Daten koennen nicht gepackt werden", e);
		}
	}

	/**
	 * Entpackt die Daten (ZIP oder GZIP) und liest das enthaltene XML als Objekt der Klasse.
	 *
	 * @throws ExtractException die Daten lassen sich nicht entpacken
	 * @throws JAXBException das XML passt nicht zur Klasse
	 */
	public static Object unzipAndUnmarshal(byte[] zipped, Class<?> clazz) throws ExtractException, JAXBException {
		byte[] xml = unzip(zipped);
		JAXBContext context = CONTEXTS.get(clazz);
		// Two threads may both build a context for the same class; the later put wins, which costs
		// only extra work.
		if (context == null) {
			context = JAXBContext.newInstance(clazz);
			CONTEXTS.put(clazz, context);
		}
		return context.createUnmarshaller().unmarshal(new StreamSource(new ByteArrayInputStream(xml)), clazz)
				.getValue();
	}

	private static byte[] unzip(byte[] zipped) throws ExtractException {
		// Four bytes are the least accepted before the magic check below; null or shorter input
		// fails early.
		if (zipped == null || zipped.length < 4) {
			throw new ExtractException("Keine gepackten Daten vorhanden", null);
		}
		try {
			InputStream in;
			// The format is chosen by magic bytes: 'PK' starts a ZIP, 0x1F 0x8B a GZIP stream.
			if (zipped[0] == 'P' && zipped[1] == 'K') {
				ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped));
				// Moves the stream to the first entry; only that entry's bytes are read.
				if (zip.getNextEntry() == null) {
					throw new ExtractException("ZIP-Archiv ohne Eintrag", null);
				}
				in = zip;
			} else if ((zipped[0] & 0xFF) == 0x1F && (zipped[1] & 0xFF) == 0x8B) {
				in = new GZIPInputStream(new ByteArrayInputStream(zipped));
			} else {
				throw new ExtractException("Daten sind weder ZIP- noch GZIP-gepackt", null);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads until end of stream, where read returns -1.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new ExtractException("Daten koennen nicht entpackt werden: " + e.getMessage(), e);
		}
	}
}

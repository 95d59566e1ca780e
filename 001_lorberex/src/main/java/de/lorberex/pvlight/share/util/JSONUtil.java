/*
 * Turns any object into GZIP-compressed JSON bytes and back through one shared Jackson mapper. The
 * mapper maps fields only and stores class names, so the bytes alone are enough to rebuild the
 * object. Failures in either direction come back as IllegalStateException.
 */
package de.lorberex.pvlight.share.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

/**
 * Speichert Transaktionsobjekte als GZIP-gepacktes JSON (Monitoring, Aktionslisten).
 * Das JSON bildet die Felder ab und traegt die Klassen (Wurzel, Object- und abstrakte
 * Typen), damit fromZipToObject ohne Klassenangabe das Objekt wiederherstellt.
 */
public final class JSONUtil {

	private static final ObjectMapper MAPPER = createMapper();

	private JSONUtil() {
	}

	private static ObjectMapper createMapper() {
		ObjectMapper mapper = new ObjectMapper();
		// Getters, setters and constructors are ignored and every field, private ones included, is
		// mapped.
		mapper.setVisibility(PropertyAccessor.ALL, Visibility.NONE);
		mapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		// Type ids go into an extra JSON property on fields typed Object or abstract or interface
		// types. On reading, only class names with one of these prefixes, or arrays, are accepted;
		// any other type id fails as an IOException.
		mapper.activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
				.allowIfSubType("de.lorberex.")
				.allowIfSubType("vdv.ka.")
				.allowIfSubType("java.util.")
				.allowIfSubType("java.lang.")
				.allowIfSubType("java.math.")
				.allowIfSubType("java.time.")
				.allowIfSubTypeIsArray()
				.build(),
				ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, JsonTypeInfo.As.PROPERTY);
		return mapper;
	}

	/** Das Objekt als GZIP-gepacktes JSON */
	public static byte[] fromObject2JsonZip(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStream out = new GZIPOutputStream(bytes);
			// Writing for Object.class makes the root carry its class name, which fromZipToObject
			// needs because it reads with Object.class.
			MAPPER.writerFor(Object.class).writeValue(out, object);
			// Closing finishes the GZIP stream and writes its trailer; calling toByteArray before
			// this would return truncated data.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("JSON von " + object.getClass().getName() + " nicht erzeugbar", e);
		}
	}

	/** Das Objekt aus GZIP-gepacktem JSON (null bleibt null) */
	@SuppressWarnings("unchecked")
	public static <T> T fromZipToObject(byte[] zipped) {
		if (zipped == null) {
			return null;
		}
		try {
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
			try {
				// The cast is unchecked, so a wrong T shows up as a ClassCastException only where
				// the caller assigns the result.
				return (T) MAPPER.readValue(in, Object.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("JSON nicht lesbar", e);
		}
	}
}

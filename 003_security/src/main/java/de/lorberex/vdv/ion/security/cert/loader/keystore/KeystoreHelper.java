package de.lorberex.vdv.ion.security.cert.loader.keystore;

import de.lorberex.vdv.ion.security.exception.IONException;
import de.lorberex.vdv.ion.security.info.LogMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hilfsmethoden f&uuml;r Key- und Truststores (JKS).
 */
public final class KeystoreHelper {

	private static final Logger logger = LoggerFactory.getLogger(KeystoreHelper.class);

	private static final String STORE_TYPE = "JKS";

	private KeystoreHelper() {
	}

	/**
	 * L&auml;dt einen Store.
	 *
	 * @param url Ort des Stores
	 * @param password Passwort des Stores
	 * @return geladener Store
	 * @throws IONException Store nicht lesbar oder Passwort falsch
	 */
	public static KeyStore loadStore(URL url, String password) throws IONException {
		if (url == null) {
			throw new IONException("Keine Keystore-URL angegeben");
		}
		try {
			KeyStore store = KeyStore.getInstance(STORE_TYPE);
			InputStream in = url.openStream();
			try {
				store.load(in, (password == null) ? null : password.toCharArray());
			} finally {
				in.close();
			}
			return store;
		} catch (Exception e) {		// KSE, IOE, NSAE, CE
			throw new IONException(String.format("Keystore %s konnte nicht geladen werden", url), e);
		}
	}

	/**
	 * Speichert einen Store in eine tempor&auml;re Datei, die beim Ende der JVM gel&ouml;scht wird.
	 *
	 * @param store zu speichernder Store
	 * @param password Passwort des Stores
	 * @return URL der tempor&auml;ren Datei
	 * @throws IONException Speichern fehlgeschlagen
	 */
	public static URL saveTempStore(KeyStore store, String password) throws IONException {
		try {
			File file = File.createTempFile("ion-store", ".jks");
			file.deleteOnExit();
			OutputStream out = new FileOutputStream(file);
			try {
				store.store(out, (password == null) ? new char[0] : password.toCharArray());
			} finally {
				out.close();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Store saved to {}", file);
			}
			return file.toURI().toURL();
		} catch (Exception e) {		// KSE, IOE, NSAE, CE
			throw new IONException("Tempor\u00e4rer Keystore konnte nicht gespeichert werden", e);
		}
	}

	/**
	 * @param store Store
	 * @return Aliase des Stores mit Art des Eintrags, Subject und Seriennummer
	 */
	public static LogMessage getStoreContentLogMessage(KeyStore store) {
		LogMessage buffer = new LogMessage("Key Store Content", true);
		try {
			Enumeration<String> aliases = store.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				StringBuilder line = buffer.put(alias);
				line.append(store.isKeyEntry(alias) ? "key" : "certificate");
				Certificate cert = store.getCertificate(alias);
				if (cert instanceof X509Certificate) {
					X509Certificate xcert = (X509Certificate) cert;
					line.append(", ").append(xcert.getSubjectX500Principal().getName());
					line.append(", serial ").append(xcert.getSerialNumber().toString(16));
				}
			}
		} catch (KeyStoreException e) {
			buffer.put("Error").append(e.getMessage());
		}
		return buffer;
	}
}

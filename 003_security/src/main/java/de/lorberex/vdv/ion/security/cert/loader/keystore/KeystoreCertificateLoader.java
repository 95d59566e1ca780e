/*
 * Looks up a single certificate by alias in a key store. get reads the alias from the call
 * parameters and asks getStore for the store, and its own failures come out as
 * CertificateLoaderException. The store is either a ready KeyStore set as property keystore or is
 * read from keystore.url with keystore.password through KeystoreHelper.loadStore. A store read
 * from the URL is not kept by this class, so each call to get reads it again.
 */
package de.lorberex.vdv.ion.security.cert.loader.keystore;

import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.exception.IONException;

import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * L&auml;dt das Zertifikat, das in einem Key- bzw. Truststore unter <code>alias.toString()</code> liegt.
 * <p>
 * Einstellungen: <code>keystore</code> (ein geladener {@link KeyStore}) oder
 * <code>keystore.url</code> (URL oder String) mit <code>keystore.password</code>.
 * Aufruf-Parameter: <code>cert.alias</code> ({@link Alias}).
 */
@Service("ksCertLoader")
public class KeystoreCertificateLoader extends AbstractLoader<Certificate, CertificateLoaderException> {

	private static final Logger logger = LoggerFactory.getLogger(KeystoreCertificateLoader.class);

	@Override
	public Certificate get(Map<String, Object> certProperties) throws CertificateLoaderException {
		Object alias = certProperties.get("cert.alias");
		// Anything that is not an Alias is rejected, including a missing entry (null); the store
		// entry name is alias.toString().
		if (!(alias instanceof Alias)) {
			throw new CertificateLoaderException("No alias found");
		}

		try {
			// For a key entry, KeyStore gives the first certificate of its chain.
			Certificate cert = getStore().getCertificate(alias.toString());
			// KeyStore gives null for an alias it does not hold, so this case becomes an exception
			// instead of a null result.
			if (cert == null) {
				throw new CertificateLoaderException(String.format("No certificate with alias %s in key store", alias));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Certificate with alias {} loaded from key store", alias);
			}
			return cert;
		} catch (KeyStoreException e) {
			throw new CertificateLoaderException(e);
		}
	}

	/**
	 * A KeyStore object under keystore takes precedence; a value of any other type there is
	 * ignored and the URL is used instead.
	 */
	private KeyStore getStore() throws CertificateLoaderException {
		Object store = getProperty("keystore");
		if (store instanceof KeyStore) {
			return (KeyStore) store;
		}

		Object url = getProperty("keystore.url");
		if (url == null) {
			throw new CertificateLoaderException("No key store available");
		}
		try {
			// A URL is used as it is, and any other value is parsed from its text:
			// "file:store.jks" works, while a bare "store.jks" has no scheme and throws
			// MalformedURLException.
			URL storeUrl = (url instanceof URL) ? (URL) url : new URL(url.toString());
			// A null password is passed on to KeyStore.load, which then loads the store without
			// checking its integrity.
			return KeystoreHelper.loadStore(storeUrl, (String) getProperty("keystore.password"));
		} catch (java.net.MalformedURLException e) {
			throw new CertificateLoaderException("Invalid key store url " + url, e);
		} catch (IONException e) {
			throw new CertificateLoaderException(e.getMessage(), e);
		}
	}
}

/*
 * Builds and holds, inside a singleton Spring bean, the HTTP and TLS settings a web service client
 * uses for RVS transmissions. On startup, initialize reads the store file names, the passwords and
 * the timeouts from the system parameter cache. It puts three objects into the inherited cache
 * under the CacheProperties names. The store parameters are cached first because the key and trust
 * manager steps read them back through getStoreParameters. Callers then fetch the finished
 * HTTPClientPolicy and TLSClientParameters through the TlsCache getters. When RVS is switched off
 * in configuration, nothing is cached.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.services.TlsCache;
import de.lorberex.vdv.ion.security.cert.loader.keystore.KeystoreHelper;
import de.lorberex.vdv.ion.security.exception.IONException;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.ws.rvs.RVSParameter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.annotation.PostConstruct;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.configuration.security.FiltersType;
import org.apache.cxf.transports.http.configuration.ConnectionType;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("singleton")
public class WSClientRVSTlsMemCache extends ApplicationMemCache implements TlsCache {

	/**
	 * Source of every system parameter read during initialization, through its boolean, string and
	 * long maps keyed by parameter name.
	 */
	@Autowired
	private ConfigparamCache afMemCache;

	private static final Logger logger = LoggerFactory.getLogger(WSClientRVSTlsMemCache.class);

	/**
	 * Regex patterns matched against cipher suite names and placed on the exclude list; for
	 * example TLS_RSA_WITH_3DES_EDE_CBC_SHA matches the 3DES pattern and is dropped.
	 */
	private static final String CIPHER_SUITE_FILTER_EXPORT = ".*_EXPORT_.*";
	private static final String CIPHER_SUITE_FILTER_EXPORT1024 = ".*_EXPORT1024_.*";
	private static final String CIPHER_SUITE_FILTER_WITH_3DES = ".*_WITH_3DES_.*";
	private static final String CIPHER_SUITE_FILTER_WITH_DES = ".*_WITH_DES_.*";

	/**
	 * The underscores on both sides anchor each token: .*_WITH_DES_.* does not match a name
	 * containing _WITH_3DES_, because the character before DES there is 3, not an underscore.
	 */
	private static final String CIPHER_SUITE_FILTER_WITH_NULL = ".*_WITH_NULL_.*";
	private static final String CIPHER_SUITE_FILTER_DH_ANON = ".*_DH_anon_.*";
	private static final String CIPHER_SUITE_FILTER_ECDH_ANON = ".*_ECDH_anon_.*";
	private static final String CIPHER_SUITE_FILTER_WITH_RC4 = ".*_WITH_RC4_.*";

	@Autowired
	private ConfigurationService confService;

	/**
	 * Cache keys for the three stored objects; each is used through toString(), which for this
	 * enum is the constant name.
	 */
	protected static enum CacheProperties {
		RVS_STORE_PARAMETERS, RVS_HTTP_CLIENT_POLICY, RVS_TLS_CLIENT_PARAMS
	};

	/**
	 * Initialize the cache
	 *
	 * @throws IONException if the base cache initialization fails
	 */
	@Override
	@PostConstruct
	public void initialize() throws IONException {
		// Runs before the RVS check, so the base cache is initialized even when RVS transmission
		// is off.
		super.initialize();

		// abort initialization if rvs transmission disabled per configuration
		if (!this.afMemCache.getSystemparameterMapBoolean().get(RVSParameter.rvs_active.name())) {
			return;
		}

		String className = this.getClass().getSimpleName();
		if (logger.isTraceEnabled()) {
			logger.trace("Enter {} initialization", className);
		}

		// Order matters: initTlsClientParams reads the store parameters back from the cache, so
		// initStoreParameters has to run first.
		initStoreParameters();
		initHTTPClientPolicy();
		initTlsClientParams();

		logger.info("{} initialized.", className);
		if (logger.isTraceEnabled()) {
			logger.trace("Leave {} initialization", className);
		}
	}

	/**
	 * Read keystore and truststore filenames and passwords from configuration and store them in the cache
	 */
	private void initStoreParameters() {
		// An absent parameter yields null and is stored as null; later steps concatenate the file
		// names into paths and call toCharArray on the key password.
		String keyStoreFile = this.afMemCache.getSystemparameterMapString()
				.get(ConfigParameterPVLight.rvs_client_tls_keystore_file.toString());
		String keyStorePassword = this.afMemCache.getSystemparameterMapString()
				.get(ConfigParameterPVLight.rvs_client_tls_keystore_password.toString());
		String trustStoreFile = this.afMemCache.getSystemparameterMapString()
				.get(ConfigParameterPVLight.rvs_client_tls_truststore_file.toString());
		String trustStorePassword = this.afMemCache.getSystemparameterMapString()
				.get(ConfigParameterPVLight.rvs_client_tls_truststore_password.toString());
		String keyPassword = this.afMemCache.getSystemparameterMapString()
				.get(ConfigParameterPVLight.rvs_client_tls_key_password.toString());

		// write keystore and truststore values to debug logfile
		if (logger.isDebugEnabled()) {
			// Only the file names appear in clear; each password is reduced to whether it is
			// non-null.
			LogMessage buffer = new LogMessage("Client TLS Config", true);

			buffer.put("Keystore file").append(keyStoreFile);
			buffer.put("Keystore password set").append(keyStorePassword != null);
			buffer.put("Truststore file").append(trustStoreFile);
			buffer.put("Truststore password set").append(trustStorePassword != null);
			buffer.put("Key password set").append(keyPassword != null);

			logger.debug(buffer.toString());
		}

		// Bundles the five values under one cache key so the key and trust manager steps can fetch
		// them together.
		WSClientTlsMemCacheStoreParams params = new WSClientTlsMemCacheStoreParams();
		params.setKeyStoreFile(keyStoreFile);
		params.setKeyStorePassword(keyStorePassword);
		params.setTrustStoreFile(trustStoreFile);
		params.setTrustStorePassword(trustStorePassword);
		params.setKeyPassword(keyPassword);
		put(CacheProperties.RVS_STORE_PARAMETERS.toString(), params);
	}

	/**
	 * Initialize the HTTP client policy and store in the cache
	 */
	private void initHTTPClientPolicy() {
		// Each Long is unboxed into a long, so both timeout parameters must be present; CXF reads
		// these values as milliseconds.
		long connectionTimeout = this.afMemCache.getSystemparameterMapLong()
				.get(ConfigParameterPVLight.sys_ws_client_connection_timeout.toString());
		long receiveTimeout = this.afMemCache.getSystemparameterMapLong()
				.get(ConfigParameterPVLight.sys_ws_client_receive_timeout.toString());

		HTTPClientPolicy policy = new HTTPClientPolicy();
		// Keep-alive lets the transport reuse an open connection for later requests.
		policy.setConnection(ConnectionType.KEEP_ALIVE);
		policy.setConnectionTimeout(connectionTimeout);
		policy.setReceiveTimeout(receiveTimeout);
		put(CacheProperties.RVS_HTTP_CLIENT_POLICY.toString(), policy);

		if (logger.isDebugEnabled()) {
			logger.debug("HTTP client policy cache initialized");
		}
	}

	/**
	 * Initialize the TLS client parameters and store in the cache
	 */
	private void initTlsClientParams() {
		// One parameter object is filled by the three steps and cached after all of them have run.
		// A failed key or trust manager step leaves that part unset, and the object is still
		// cached.
		TLSClientParameters tlsParams = new TLSClientParameters();

		initTlsKeyManagers(tlsParams);
		initTlsTrustManagers(tlsParams);
		initTlsCipherSuitesFilter(tlsParams);

		put(CacheProperties.RVS_TLS_CLIENT_PARAMS.toString(), tlsParams);
		if (logger.isDebugEnabled()) {
			logger.debug("TLS client parameter cache initialized");
		}
	}

	/**
	 * Initialize and set client key managers into the TLS client parameter
	 *
	 * @param tlsParams TLS client parameter to update the key managers
	 */
	private void initTlsKeyManagers(TLSClientParameters tlsParams) {
		WSClientTlsMemCacheStoreParams params = getStoreParameters();

		// Example: with catalina.base /opt/tomcat and file client.jks the path is
		// /opt/tomcat/conf/pv-light/client.jks. If the property is unset, concatenation makes the
		// path start with "null".
		String confPath = System.getProperty("catalina.base") + "/conf/pv-light/" + params.getKeyStoreFile();

		URL keyStoreUrl = null;
		try {
			// File does not check that the path exists; that shows up only when the store is
			// loaded. A URL failure is rethrown unchecked and ends initialize.
			keyStoreUrl = new File(confPath).toURI().toURL();
		} catch (MalformedURLException e1) {
			throw new IllegalStateException("keyStoreUrl not initialized", e1);
		}
		// A store that cannot be loaded comes back as null, and then no key managers are set.
		KeyStore keyStore = getKeystore(keyStoreUrl, params.getKeyStorePassword());
		if (keyStore != null) {
			try {
				KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

				// The key password, distinct from the store password, unlocks the private key
				// entries; it must be non-null because toCharArray is called on it.
				keyFactory.init(keyStore, params.getKeyPassword().toCharArray());
				KeyManager[] km = keyFactory.getKeyManagers();

				tlsParams.setKeyManagers(km);

				if (logger.isDebugEnabled()) {
					logger.debug("TLS key managers set from key store {}", keyStoreUrl.toString());
				}
			} catch (UnrecoverableKeyException e) {
				logger.error("TLS key managers configuration failed", e);
			} catch (NoSuchAlgorithmException e) {
				logger.error("TLS key managers configuration failed", e);
			} catch (KeyStoreException e) {
				logger.error("TLS key managers configuration failed", e);
			}
		}
	}

	/**
	 * Initialize and set server trust managers into the TLS client parameter
	 *
	 * @param tlsParams TLS client parameter to update the trust managers
	 */
	private void initTlsTrustManagers(TLSClientParameters tlsParams) {
		WSClientTlsMemCacheStoreParams params = getStoreParameters();

		// Same path rule as for the keystore, using the truststore file name.
		String confPath = System.getProperty("catalina.base") + "/conf/pv-light/" + params.getTrustStoreFile();

		URL trustStoreUrl = null;
		try {
			trustStoreUrl = new File(confPath).toURI().toURL();
		} catch (MalformedURLException e1) {
			throw new IllegalStateException("trustStoreUrl not initialized", e1);
		}
		// On a null store no trust managers are set, and the TLS parameters are still cached
		// without them.
		KeyStore trustStore = getKeystore(trustStoreUrl, params.getTrustStorePassword());
		if (trustStore != null) {
			try {

				TrustManagerFactory trustFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());

				// Trust managers need only the certificates in the store, so no key password is
				// passed.
				trustFactory.init(trustStore);
				TrustManager[] tm = trustFactory.getTrustManagers();

				tlsParams.setTrustManagers(tm);

				if (logger.isDebugEnabled()) {
					logger.debug("TLS trust managers set from key store {}", trustStoreUrl.toString());
				}
			} catch (NoSuchAlgorithmException e) {
				logger.error("TLS trust managers configuration failed", e);
			} catch (KeyStoreException e) {
				logger.error("TLS trust managers configuration failed", e);
			}
		}
	}

	/**
	 * Build the include and exclude cipher suite filters and set them to the TLS client parameter
	 *
	 * @param tlsParams TLS client parameter to update the cipher suites filter
	 */
	private void initTlsCipherSuitesFilter(TLSClientParameters tlsParams) {
		// Only exclude patterns are added here. TLS_ECDH_anon_WITH_AES_128_CBC_SHA matches the
		// ECDH_anon pattern and is removed, while TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 matches
		// none of the eight.
		FiltersType filter = new FiltersType();
		filter.getExclude().add(CIPHER_SUITE_FILTER_EXPORT);
		filter.getExclude().add(CIPHER_SUITE_FILTER_EXPORT1024);
		filter.getExclude().add(CIPHER_SUITE_FILTER_WITH_3DES);
		filter.getExclude().add(CIPHER_SUITE_FILTER_WITH_DES);
		filter.getExclude().add(CIPHER_SUITE_FILTER_WITH_NULL);
		filter.getExclude().add(CIPHER_SUITE_FILTER_DH_ANON);
		filter.getExclude().add(CIPHER_SUITE_FILTER_ECDH_ANON);
		filter.getExclude().add(CIPHER_SUITE_FILTER_WITH_RC4);

		tlsParams.setCipherSuitesFilter(filter);
		if (logger.isDebugEnabled()) {
			logger.debug("TLS cipher suites filter set");
		}
	}

	/**
	 * Load the keystore from given server path (possibly on the same filesystem)
	 *
	 * @param url server path of the keystore to load
	 * @param password password of the keystore
	 * @return initialized keystore or null if initialization failed
	 */
	private KeyStore getKeystore(URL url, String password) {
		// Returns null instead of throwing when loading fails, so both callers check for null. The
		// warning shows the file part of the URL.
		KeyStore keystore = null;
		try {
			keystore = KeystoreHelper.loadStore(url, password);
		} catch (IONException e) {
			logger.warn(String.format("Init keystore from url %s failed", url.getFile()), e);
		}

		return keystore;
	}

	/**
	 * Return keystore and truststore parameters
	 *
	 * @return keystore and truststore parameters
	 */
	private WSClientTlsMemCacheStoreParams getStoreParameters() {
		// Reads back the object cached by initStoreParameters, typed by the class argument.
		return get(CacheProperties.RVS_STORE_PARAMETERS.toString(), WSClientTlsMemCacheStoreParams.class);
	}

	@Override
	public HTTPClientPolicy getHTTPClientPolicy() {
		// Returns the policy put under RVS_HTTP_CLIENT_POLICY during initialize.
		return get(CacheProperties.RVS_HTTP_CLIENT_POLICY.toString(), HTTPClientPolicy.class);
	}

	@Override
	public TLSClientParameters getTlsClientParameters() {
		// Returns the TLS parameters put under RVS_TLS_CLIENT_PARAMS; key or trust managers may be
		// absent if their store failed to load.
		return get(CacheProperties.RVS_TLS_CLIENT_PARAMS.toString(), TLSClientParameters.class);
	}

	/**
	 * Class to store file and password for keystore and truststore
	 *
	 */
	private class WSClientTlsMemCacheStoreParams {

		/**
		 * Values exactly as read from configuration; any of them is null when its parameter is
		 * absent.
		 */
		private String keyStoreFile;
		private String keyStorePassword;
		private String trustStoreFile;
		private String trustStorePassword;
		private String keyPassword;

		public String getKeyStoreFile() {
			return this.keyStoreFile;
		}

		public void setKeyStoreFile(String file) {
			this.keyStoreFile = file;
		}

		public String getKeyStorePassword() {
			return this.keyStorePassword;
		}

		public void setKeyStorePassword(String password) {
			this.keyStorePassword = password;
		}

		public String getTrustStoreFile() {
			return this.trustStoreFile;
		}

		public void setTrustStoreFile(String file) {
			this.trustStoreFile = file;
		}

		public String getTrustStorePassword() {
			return this.trustStorePassword;
		}

		public void setTrustStorePassword(String password) {
			this.trustStorePassword = password;
		}

		/**
		 * Compares the two file names; keyStoreFile must be non-null here because equals is called
		 * on it.
		 */
		public boolean isSingleStore() {
			return this.keyStoreFile.equals(this.trustStoreFile);
		}

		public String getKeyPassword() {
			return this.keyPassword;
		}

		public void setKeyPassword(String password) {
			this.keyPassword = password;
		}
	}

}

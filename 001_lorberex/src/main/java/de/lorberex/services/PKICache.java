/*
 * Extends ApplicationCache with PKI material. It holds key and trust stores that can be read and
 * replaced, along with a WSS Crypto and its Properties. It also gives private-key access as a
 * string map, sets of trusted root and intermediate certificates, a boxed Boolean
 * signature-validation switch, and connection properties.
 */
package de.lorberex.services;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.ws.security.components.crypto.Crypto;

public interface PKICache extends ApplicationCache {

	public KeyStore getKeyStore();

	public void updateKeyStore(KeyStore keystore);
	
	public KeyStore getTrustStore();

	public void updateTrustStore(KeyStore keystore);

	public Properties getWssCryptoConfig();

	public Crypto getWssCrypto();

	public Map<String, String> getPrivateKeyAccess();

	public Set<Certificate> getTrustedRootCAs();

	public Set<Certificate> getTrustedIntermediateCAs();

	public Boolean isSignatureValidationEnabled();

	public Map<String, Object> getPkiConnectionProperties();

}

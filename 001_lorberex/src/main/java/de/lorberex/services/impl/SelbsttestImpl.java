/*
 * Runs a startup self-test once Spring has injected the dependencies. It logs whether the JVM
 * allows AES keys of at least 256 bits and lists the TLS cipher suites. It then reads store paths
 * and passwords from the cached system parameters and tries to open four keystores under the
 * server's conf directory. No failure is thrown to the caller: each store check reports a handled
 * error through the message service and logs OK or ERROR. initConfigParams must run before
 * checkStoreFiles, because the store checks read the fields it fills.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.services.Selbsttest;
import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.alias.AliasFactory;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.cert.loader.keystore.KeystoreHelper;
import de.lorberex.vdv.ion.security.exception.IONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SelbsttestImpl implements Selbsttest {

    private static final Logger LOGGER = LoggerFactory.getLogger(SelbsttestImpl.class);

    @Resource(name = "ionAliasFactory")
    private AliasFactory factory;

    @Autowired
    private MessageService meldungService;

    @Autowired
    private ConfigparamCache afMemCache;

    @Autowired
    private ConfigurationService confService;

    /**
     * These paths and passwords stay null until initConfigParams fills them from the system
     * parameter cache, and checkStore reports a null or empty value as an error.
     */
    private String tlsKeyStoreFile;

    private String tlsKeyStorePassword;

    private String tlsTrustStoreFile;

    private String tlsTrustStorePassword;

    private String secKeyStoreFile;

    private String secKeyStorePassword;

    private String secTrustStoreFile;

    private String secTrustStorePassword;

    /**
     * Shared key password, taken from the TLS key-password parameter. It is read only when a store
     * is checked with keyCheck set, which checkStoreFiles does only for the TLS keystore.
     */
    private String keyPassword;

    @Override
    @PostConstruct
    public void init() {

        LOGGER.info(">>> Selbsttest...");
        LOGGER.info(checkCryptoPolicy());
        LOGGER.debug(">>> checkCiphers...");
        LOGGER.debug(checkCiphers());
        LOGGER.debug("...checkCiphers <<<");
        // Must come before checkStoreFiles, otherwise every store field is still null and every
        // check ends in ERROR.
        initConfigParams();
        checkStoreFiles();
        LOGGER.info("...Selbsttest <<<");

    }

    /**
     * Lists every supported suite of the default server socket factory in name order, with a star
     * in the first column when the suite is also enabled by default.
     */
    private static String checkCiphers() {
        StringBuilder result = new StringBuilder(System.getProperty("line.separator"));
        SSLServerSocketFactory ssf = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
        String[] defaultCiphers;
        String[] availableCiphers;
        defaultCiphers = ssf.getDefaultCipherSuites();
        availableCiphers = ssf.getSupportedCipherSuites();
        // A TreeMap sorts the suite names and keeps one entry per name, so a suite that appears in
        // both lists is printed only once.
        TreeMap ciphers = new TreeMap();

        for (int i = 0; i < availableCiphers.length; i++) {
            ciphers.put(availableCiphers[i], Boolean.FALSE);
        }

        // Default suites are written second, so they overwrite FALSE with TRUE. For example, a
        // suite that is supported and default ends as TRUE and is printed as "*<tab>name".
        for (int i = 0; i < defaultCiphers.length; i++) {
            ciphers.put(defaultCiphers[i], Boolean.TRUE);
        }

        result.append("Default\tCipher");
        result.append(System.getProperty("line.separator"));
        for (Iterator i = ciphers.entrySet().iterator(); i.hasNext();) {
            Map.Entry cipher = (Map.Entry) i.next();
            if (Boolean.TRUE.equals(cipher.getValue())) {
                result.append('*');
            } else {
                result.append(' ');
            }
            result.append('\t');
            result.append(cipher.getKey());
            result.append(System.getProperty("line.separator"));
        }
        return result.toString();
    }

    /**
     * Es wird geprüft, ob die Crypto Policy unbeschränkt ist.
     *
     * @return Ergebnis der Prüfung als Text
     */
    private static String checkCryptoPolicy() {
        StringBuilder result = new StringBuilder();
        // Stays false when AES is unknown, so the text then reads "Error:
        // NoSuchAlgorithmException, … false ... ERROR".
        boolean unlimited = false;
        try {
            // A policy that caps AES at 128 bits gives false here and ERROR in the text, while an
            // unrestricted policy reports a much larger maximum and gives OK.
            unlimited = Cipher.getMaxAllowedKeyLength("AES") >= 256;
        } catch (NoSuchAlgorithmException e) {
            result.append("Error: NoSuchAlgorithmException, ");
        }
        result.append("CheckCcryptoPolicy:  Unlimited cryptography enabled:").append(unlimited).append(" ... ")
                .append(unlimited ? "OK" : "ERROR");
        return result.toString();
    }

    /**
     * Each setting is looked up by the string form of its ConfigParameterPVLight constant. The TLS
     * and security stores each have their own file and password, while the key password is shared.
     */
    private void initConfigParams() {
        LOGGER.info("initConfigParams");
        // tls
        tlsKeyStoreFile = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_client_tls_keystore_file.toString());
        tlsKeyStorePassword = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_client_tls_keystore_password.toString());
        tlsTrustStoreFile = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_client_tls_truststore_file.toString());
        tlsTrustStorePassword = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_client_tls_truststore_password.toString());
        // security
        secKeyStoreFile = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_security_keystore_file.toString());
        secKeyStorePassword = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_security_keystore_password.toString());
        secTrustStoreFile = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_security_truststore_file.toString());
        secTrustStorePassword = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_security_truststore_password.toString());
        // gemeinsam
        keyPassword = afMemCache.getSystemparameterMapString().get(ConfigParameterPVLight.sys_ws_client_tls_key_password.toString());
    }

    private void checkStoreFiles() {
        LOGGER.info("checkStoreFiles");
        // The last two flags choose the extra checks: only the TLS keystore is opened with the key
        // password, and only the security keystore must contain the organisation's aliases.
        checkStore("tlsKeyStoreFile", tlsKeyStoreFile, tlsKeyStorePassword, true, false);
        checkStore("tlsTrustStoreFile", tlsTrustStoreFile, tlsTrustStorePassword, false, false);
        checkStore("secKeyStoreFile", secKeyStoreFile, secKeyStorePassword, false, true);
        checkStore("secTrustStoreFile", secTrustStoreFile, secTrustStorePassword, false, false);
    }

    private void checkStore(String storeName, String file, String password, boolean keyCheck, boolean checkAliases) {
        // The path is built before validation. If catalina.base is unset, the concatenation starts
        // with "null". A null file name is turned away by the parameter check below.
        String confPath = System.getProperty("catalina.base") + "/conf/pv-light/" + file;
        URL keyStoreUrl = null;
        // Switched to ERROR by each handled exception; the finally block logs the final value.
        String result = "OK";
        try {
            if (file == null || password == null || file.isEmpty() || password.isEmpty()) {
                throw new IllegalArgumentException("Parameter ist");
            }
            // Built before the existence check so that the error message can show the full URL.
            // When a parameter is missing, the URL is still null and the message ends in "null".
            keyStoreUrl = new File(confPath).toURI().toURL();
            if (!Files.exists(Paths.get(confPath))) {
                throw new FileNotFoundException("Datei existiert nicht:");
            }
            KeyStore keyStore = KeystoreHelper.loadStore(keyStoreUrl, password);
            if (keyCheck) {
                KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                if (keyPassword == null) {
                    throw new IllegalArgumentException("Key-Passwort fehlt für");
                }
                // A key password that does not open the keys makes init throw
                // UnrecoverableKeyException, which is reported below as an invalid TLS key
                // password.
                keyFactory.init(keyStore, keyPassword.toCharArray());
            }
            if (checkAliases) {
                LOGGER.info("checkAliases");
                Integer orgId = afMemCache.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_pv_org_id.toString());
                Short orgRolle = afMemCache.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_pv_rolle.toString());
                // Both aliases are derived from the organisation id and role in the system
                // parameters. The store must hold the encryption alias and the signature alias,
                // and the first one missing ends the check.
                Alias aliasEnc = factory.createSecurityAlias(AliasType.ENCRYPTION, new Long(orgId), new Long(orgRolle));
                if (!keyStore.containsAlias(aliasEnc.toString())) {
                    throw new IllegalArgumentException("alias " + aliasEnc + "not found");
                }
                Alias aliasSig = factory.createSecurityAlias(AliasType.SIGNATURE, new Long(orgId), new Long(orgRolle));
                if (!keyStore.containsAlias(aliasSig.toString())) {
                    throw new IllegalArgumentException("alias " + aliasSig + "not found");
                }
            }
        } catch (IllegalArgumentException | MalformedURLException | FileNotFoundException ex) {
            result = "ERROR";
            meldungService.message(150, "", ex.getMessage() + " " + keyStoreUrl);
        } catch (IONException iox) {
            result = "ERROR";
            meldungService.message(151, "", "Ungültiges Passwort für " + keyStoreUrl);
        } catch (NoSuchAlgorithmException | UnrecoverableKeyException | KeyStoreException kex) {
            result = "ERROR";
            meldungService.message(151, "", "Ungültiges Passwort für TLS-Key");
        } finally {
            LOGGER.info("checkStore (" + storeName + "): " + file + "... " + result);
        }
    }
}

package de.lorberex.services.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.services.PKICache;
import de.lorberex.vdv.ion.security.cert.loader.keystore.KeystoreHelper;
import de.lorberex.vdv.ion.security.exception.IONException;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.ws.security.JCEProviderRegistrator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.components.crypto.Merlin;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Singleton cache of WS-Security and PKI material. Every entry is put once during initialize and
 * read back through the typed getters.
 */
@Service
@Scope("singleton")
public class PKIMemCache extends ApplicationMemCache implements PKICache
{
   private static final Logger logger = LoggerFactory.getLogger(PKIMemCache.class);

   /**
    * Spring properties starting with this prefix are collected into PRIVATE_KEY_ACCESS, keyed by
    * the rest of the property name.
    */
   private static final String PRIVATE_KEY_PREFIX = "vdv.pki.key.";

   /* delegate to retrieve the private key access properties */
   @Autowired
   @Qualifier("cxfPropertyBean")
   private PropertiesFactoryBean propertyService;

   /* registers the JCE provider */
   @Autowired
   private JCEProviderRegistrator jce;

   /**
    * Source of all system parameters read during initialization. The null checks in this class
    * treat an unset parameter as null.
    */
   @Autowired
   private ConfigparamCache afMemCache;

   /**
    * Cache keys are the toString() names of these constants, so renaming a constant changes its
    * key.
    */
   protected enum WSCacheProperties
   {
      /*
       * holds necessary crypto store parameters needed to resolve and initialize the actual crypto stores
       */
      STORE_PARAMETERS,
      /*
       * crypto stores and their source and temporary file references
       */
      KEYSTORE, KEYSTORE_URL, KEYSTORE_TEMP_URL, TRUSTSTORE, TRUSTSTORE_URL, TRUSTSTORE_TEMP_URL,
      /*
       * Merlin related crypto config properties
       */
      WSS_CRYPTO_CONFIG,
      /* crypto instance created from the crypto config */
      WSS_CRYPTO,
      /* number of entries depend on configured private keys */
      PRIVATE_KEY_ACCESS,
      /* CA certificates extracted from the crypto store */
      VDV_ROOT_CA_LIST, VDV_INTERMEDIATE_CA_LIST,
      /* PKI connection data */
      VDV_PKI_CONNECTION, SIGNATURE_VALIDATION_ENABLED
   }

   @PostConstruct
   @Override
   public void initialize() throws IONException
   {
      // The base cache is initialized before any entry is put here.
      super.initialize();
      String className = this.getClass().getSimpleName();

      if (logger.isTraceEnabled())
      {
         logger.trace("Enter {} initialization", className);
      }

      /*
       * initialize store parameters
       */
      initStoreParameters();

      /*
       * initialize PKI connection properties
       */
      initPkiConnectionProperties();

      /*
       * general crypto config used by CXF
       */
      initWssCryptoConfig();

      /*
       * initialize WS-* crypto based on configuration
       */
      initWssCrypto();

      /*
       * register private key access information
       */
      initPrivateKeyAccess();

      /*
       * extract available CAs from the key store for later use
       */
      initCACertificates();


      /*
       * extract WS-* features from config
       */
      initWssFeatures();

      logger.info("{} initialized.", className);

      if (logger.isTraceEnabled())
      {
         logger.trace("Leave {} initialization", className);
      }
   }

   /**
    * store based configuration parameters relevant for WS-Security
    */
   private void initStoreParameters()
   {
      /* obtain keystore parameters from cache */
      String keyStoreFile =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_ws_security_keystore_file.toString());

      String keyStorePassword =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_ws_security_keystore_password.toString());

      /* obtain truststore parameters from cache */
      String trustStoreFile =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_ws_security_truststore_file.toString());

      String trustStorePassword =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_ws_security_truststore_password.toString());

      // The file names are resolved under the Tomcat base directory, e.g. base "/opt/tomcat" and
      // file "ks.jks" give "/opt/tomcat/conf/pv-light/ks.jks". String concatenation turns a null
      // base or null file name into the text "null", so the file fields are never null after this.
      keyStoreFile = System.getProperty("catalina.base") + "/conf/pv-light/" + keyStoreFile;
      trustStoreFile = System.getProperty("catalina.base") + "/conf/pv-light/" + trustStoreFile;

      if (logger.isDebugEnabled())
      {
         LogMessage buffer = new LogMessage("WS-Security Crypto Config", true);
         buffer.put("Keystore file").append(keyStoreFile);
         // Only the presence of each password is logged, never its value.
         buffer.put("Keystore password set").append(keyStorePassword != null);
         buffer.put("Truststore file").append(trustStoreFile);
         buffer.put("Truststore password set").append(trustStorePassword != null);

         logger.debug(buffer.toString());
      }

      PKIMemCacheStoreParams params = new PKIMemCacheStoreParams();
      params.setKeyStoreFile(keyStoreFile);
      params.setKeyStorePassword(keyStorePassword);
      params.setTrustStoreFile(trustStoreFile);
      params.setTrustStorePassword(trustStorePassword);

      put(WSCacheProperties.STORE_PARAMETERS.toString(), params);
   }

   /**
    * initialize connection properties
    */
   private void initPkiConnectionProperties()
   {

      /* obtain store related properties from cache */
      String ldapUrl =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_vdv_pki_adresse.toString());

      String ldapRootCABase =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_vdv_pki_root_ca_ldap_base.toString());

      String ldapSubCABase =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_vdv_pki_sub_ca_ldap_base.toString());

      String ldapUserBase =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_vdv_pki_user_ldap_base.toString());



      // Unset LDAP parameters are stored as null values, which HashMap accepts.
      Map<String, Object> connectProperties = new HashMap<String, Object>();
      connectProperties.put("ldap.url", ldapUrl);
      connectProperties.put("ldap.rootca.base", ldapRootCABase);
      connectProperties.put("ldap.subca.base", ldapSubCABase);
      connectProperties.put("ldap.user.base", ldapUserBase);

      put(WSCacheProperties.VDV_PKI_CONNECTION.toString(), connectProperties);

      if (logger.isDebugEnabled())
      {
         logger.debug("PKI connection properties initialized");
      }
   }


   /**
    * initialize Merlin configuration properties; it does not contain the actual certificate content
    */
   private void initWssCryptoConfig()
   {
      // Properties is a Hashtable, so putting a null value throws NullPointerException. An unset
      // keystore or truststore password therefore aborts initialize here.
      Properties wssCryptoConfig = new Properties();

      PKIMemCacheStoreParams params = getStoreParameters();

      /* propagate store parameters to crypto config for future use */
      wssCryptoConfig.put("org.apache.ws.security.crypto.provider", Merlin.class.getName());

      wssCryptoConfig.put("org.apache.ws.security.crypto.merlin.keystore.file", params.getKeyStoreFile());

      wssCryptoConfig.put("org.apache.ws.security.crypto.merlin.keystore.password",
         params.getKeyStorePassword());

      // The store type is fixed to JKS, so any other keystore format will not load through this
      // config.
      wssCryptoConfig.put("org.apache.ws.security.crypto.merlin.keystore.type", "JKS"); // TODO: obtain from
                                                                                        // config (per store
                                                                                        // flag)

      wssCryptoConfig.put("org.apache.ws.security.crypto.merlin.truststore.file",
         params.getTrustStoreFile());

      wssCryptoConfig.put("org.apache.ws.security.crypto.merlin.truststore.password",
         params.getTrustStorePassword());

      wssCryptoConfig.put("org.apache.ws.security.crypto.merlin.truststore.type", "JKS"); // TODO: obtain
                                                                                          // from config (per
                                                                                          // store flag)

      put(WSCacheProperties.WSS_CRYPTO_CONFIG.toString(), wssCryptoConfig);

      if (logger.isDebugEnabled())
      {
         LogMessage buffer = new LogMessage("WS-Security Current Store Config", true);
         buffer.put("Keystore file").append(params.getKeyStoreFile());
         buffer.put("Truststore file").append(params.getTrustStoreFile());

         logger.debug(buffer.toString());
         logger.debug("WS security config cache initialized");
      }
   }

   /**
    * initialize crypto instance ready to use by WSS signature component Use this method only if you are
    * sure, that crypto config property is available as key value pairs which the CXF org.apache.ws.*
    * components understand
    */
   private void initWssCrypto()
   {
      Properties wssCryptoConfig = getWssCryptoConfig();

      // This is null only if initWssCryptoConfig did not store a config. If CryptoFactory fails,
      // the warning is logged and WSS_CRYPTO is left unset, so the store getters return null.
      if (wssCryptoConfig != null)
      {
         /* create crypto instance based on given crypto config */
         try
         {
            Crypto crypto = CryptoFactory.getInstance(wssCryptoConfig);
            put(WSCacheProperties.WSS_CRYPTO.toString(), crypto);

            if (logger.isDebugEnabled())
            {
               logger.debug("WS security crypto cache initialized");
            }
         }
         catch (WSSecurityException e)
         {
            logger.warn("Init WS security crypto failed", e);
         }
      }
   }

   /**
    * initialize key store content in-memory and by saving to a temporary key store
    * 
    * @throws IONException
    */
   private void initKeystore() throws IONException
   {
      PKIMemCacheStoreParams params = getStoreParameters();

      String confPath =
         System.getProperty("catalina.base") + "/conf/pv-light/" + params.getKeyStoreFile();

      URL fileUrl = null;

      try
      {
         fileUrl = new File(confPath).toURI().toURL();
      }
      catch (MalformedURLException e1)
      {
         e1.printStackTrace();
      }

      KeyStore store = getKeystore(fileUrl, params.getKeyStorePassword());

      if (store != null)
      {
         /* cache in-memory for later use */
         put(WSCacheProperties.KEYSTORE.toString(), store);

         /*
          * cache source key store for later use
          */
         put(WSCacheProperties.KEYSTORE_URL.toString(), fileUrl);

         /*
          * provide key store as file reference for later use
          */
         try
         {
            URL tempUrl =
               de.lorberex.vdv.ion.security.cert.loader.keystore.KeystoreHelper.saveTempStore(store,
                  params.getKeyStorePassword());

            put(WSCacheProperties.KEYSTORE_TEMP_URL.toString(), tempUrl);

            if (logger.isDebugEnabled())
            {
               logger.debug("Temporary key store: {}", tempUrl.toString());
            }
         }
         catch (IONException e)
         {
            logger.error("Creating temporary key store failed");
         }

         if (logger.isDebugEnabled())
         {
            logger.debug("Key store cache initialized");
         }
      }
   }

   /**
    * initialize trust store content in-memory and by saving to a temporary trust store
    * 
    * @throws IONException
    */
   private void initTruststore() throws IONException
   {
      PKIMemCacheStoreParams params = getStoreParameters();

      /* If one key/trust store is used both must be initialized only once */
      if (params.isSingleStore())
      {
         if (logger.isDebugEnabled())
         {
            logger.debug("Single key/trust store configured");
         }
      }
      /* If key/trust store is set both must be initialized separately */
      else
      {
         String confPath =
            System.getProperty("catalina.base") + "\\conf\\" + params.getTrustStoreFile();

         URL fileUrl = null;

         try
         {
            fileUrl = new File(confPath).toURI().toURL();
         }
         catch (MalformedURLException e1)
         {
            e1.printStackTrace();
         }

         KeyStore store = getKeystore(fileUrl, params.getTrustStorePassword());

         if (store != null)
         {
            put(WSCacheProperties.TRUSTSTORE.toString(), store);

            put(WSCacheProperties.TRUSTSTORE_URL.toString(), fileUrl);

            /*
             * provide trust store as file reference for later use
             */
            try
            {
               URL tempUrl = KeystoreHelper.saveTempStore(store, params.getTrustStorePassword());

               put(WSCacheProperties.TRUSTSTORE_TEMP_URL.toString(), tempUrl);

               if (logger.isDebugEnabled())
               {
                  logger.debug("Temporary trust store: {}", tempUrl.toString());
               }
            }
            catch (IONException e)
            {
               logger.error("Creating temporary trust store failed");
            }
         }

      }

      if (logger.isDebugEnabled())
      {
         logger.debug("Trust store cache initialized");
      }
   }

   /**
    * initialize private key access parameters
    */
   private void initPrivateKeyAccess()
   {
      try
      {
         Map<String, String> privateKeyAccess = new HashMap<String, String>();

         /* obtain key credentials from Spring properties */
         Properties props = propertyService.getObject();

         /* Check for entries defined as property by convention and store in cache with alias as key */
         for (Object prop : props.keySet())
         {
            // Properties can hold non-String keys through put. Those are ignored.
            if (prop instanceof String)
            {
               String propKey = (String) prop;
               if (propKey.startsWith(PKIMemCache.PRIVATE_KEY_PREFIX))
               {
                  // The part after the prefix becomes the key, e.g. "vdv.pki.key.signer" is stored
                  // under "signer". The property value is kept unchanged.
                  privateKeyAccess.put(propKey.substring(PKIMemCache.PRIVATE_KEY_PREFIX.length()),
                     props.getProperty(propKey));
               }
            }
         }

         put(WSCacheProperties.PRIVATE_KEY_ACCESS.toString(), privateKeyAccess);
         if (logger.isDebugEnabled())
         {
            logger.debug("Private key access initialized");
         }
      }
      catch (IOException e)
      {
         logger.warn("Init private key access failed", e);
      }
   }

   /**
    * initialize trusted root and intermediate CAs The sets contain the configured CAs found in the key
    * store.
    */
   private void initCACertificates()
   {
      // get key store from Merlin crypto
      KeyStore store = this.getKeyStore();

      String rootCA =
         afMemCache.getSystemparameterMapString().get(
            ConfigParameterPVLight.sys_vdv_pki_root_ca.toString());
      String subCA =
         afMemCache.getSystemparameterMapString()
            .get(ConfigParameterPVLight.sys_vdv_pki_sub_ca.toString());

      Set<Certificate> rootCAs = new HashSet<Certificate>();
      Set<Certificate> intermediateCAs = new HashSet<Certificate>();

      try
      {
         // If WSS_CRYPTO was never created, store is null and this throws NullPointerException.
         // The catch below logs it, and both CA sets are still stored empty.
         Enumeration<String> aliases = store.aliases();

         while (aliases.hasMoreElements())
         {
            String alias = aliases.nextElement();
            Certificate cert = store.getCertificate(alias);

            // Aliases without a certificate return null and fail this check. Non-X.509
            // certificates are ignored as well.
            if (cert instanceof X509Certificate)
            {
               X509Certificate xcert = (X509Certificate) cert;

               X500Name x500Name =
                  new JcaX509CertificateHolder((X509Certificate) cert).getSubject();
               // Only the first CN of the subject is compared. Certificates whose subject has no
               // CN are skipped.
               RDN[] cnRDNs = x500Name.getRDNs(BCStyle.CN);
               if (cnRDNs.length == 0)
               {
                  continue;
               }
               RDN cnRDN = cnRDNs[0];

               String cn =
                  IETFUtils.valueToString(cnRDN.getFirst().getValue());

               // A CN matching both configured names lands only in the root set, because of the
               // else-if. An unset parameter is null, so equalsIgnoreCase is false and that set
               // stays empty.
               if (cn.equalsIgnoreCase(rootCA))
               {
                  rootCAs.add(xcert);
               }
               else if (cn.equalsIgnoreCase(subCA))
               {
                  intermediateCAs.add(xcert);
               }
            }
         }
      }
      catch (Exception e)
      {
         logger.warn("Init root/sub CA certificates failed", e);
      }

      // Both sets are always stored, even after an exception. Any certificates matched before the
      // failure remain in them.
      put(WSCacheProperties.VDV_ROOT_CA_LIST.toString(), rootCAs);
      put(WSCacheProperties.VDV_INTERMEDIATE_CA_LIST.toString(), intermediateCAs);
      if (logger.isDebugEnabled())
      {
         logger.debug("Root/Sub CA certificates initialized");
      }
   }

   /* initialize features to be applied globally for WSS crypto components */
   private void initWssFeatures()
   {
      // Defaults to enabled when the parameter is absent. It also stays enabled when the stored
      // value is not a Boolean, because the ClassCastException is caught below.
      Boolean isSignatureValidationEnabled = Boolean.TRUE;

      try
      {
         Object signatureValidationValue = afMemCache
               .getSystemparameterMapBoolean()
               .get(ConfigParameterPVLight.sys_ws_security_signature_validation_enabled.toString());
         if (signatureValidationValue != null)
         {
            isSignatureValidationEnabled = (Boolean) signatureValidationValue;
         }
      }
      catch (Exception e)
      {
         logger.warn("Init WS-Security signature validation status failed", e);
      }

      /* initialize properties */
      put(WSCacheProperties.SIGNATURE_VALIDATION_ENABLED.toString(), isSignatureValidationEnabled);
      if (logger.isDebugEnabled())
      {
         logger.debug("WS-Security feature cache initialized");
      }
   }


   /**
    * create KeyStore instance using given parameters
    * 
    * @param file
    * @param password
    * @return
    * @throws IONException
    */
   private KeyStore getKeystore(URL file, String password) throws IONException
   {
      KeyStore keystore = null;

      try
      {
         keystore = KeystoreHelper.loadStore(file, password);
      }
      catch (IONException e)
      {
         logger.warn(String.format("Init keystore from url %s failed", file.getFile()), e);
         throw e;
      }

      return keystore;
   }

   /**
    * helper method to retrieve store parameters
    * 
    * @return
    */
   private PKIMemCacheStoreParams getStoreParameters()
   {
      return get(WSCacheProperties.STORE_PARAMETERS.toString(), PKIMemCacheStoreParams.class);
   }

   /**
    * Returns the key store held by the live Merlin instance, not a copy. Returns null when no
    * Merlin crypto is cached.
    */
   @Override
   public KeyStore getKeyStore()
   {
      Crypto crypto = get(WSCacheProperties.WSS_CRYPTO.toString(), Crypto.class);

      if (crypto != null && (crypto instanceof Merlin))
      {
         Merlin merlinCrypto = (Merlin) crypto;

         return merlinCrypto.getKeyStore();
      }

      return null;
   }

   /**
    * Replaces the key store only inside the shared Merlin instance; the crypto config and the
    * store files keep pointing at the original paths. Does nothing when no Merlin crypto is
    * cached.
    */
   @Override
   public void updateKeyStore(KeyStore store)
   {
      Crypto crypto = get(WSCacheProperties.WSS_CRYPTO.toString(), Crypto.class);

      if (crypto != null && (crypto instanceof Merlin))
      {
         /* set modified keystore to crypto given as specific type */
         Merlin merlinCrypto = (Merlin) crypto;

         merlinCrypto.setKeyStore(store);

         if (logger.isDebugEnabled())
         {
            logger.debug("Successfully updated key store");
            // At debug level this logs the content summary of the new store.
            logger.debug(KeystoreHelper.getStoreContentLogMessage(store).toString());
         }
      }
   }

   @Override
   public KeyStore getTrustStore()
   {
      Crypto crypto = get(WSCacheProperties.WSS_CRYPTO.toString(), Crypto.class);

      if (crypto != null && (crypto instanceof Merlin))
      {
         /* this cast is required since the method is not available in interface */
         Merlin merlinCrypto = (Merlin) crypto;

         return merlinCrypto.getTrustStore();
      }

      return null;
   }

   /**
    * Same as updateKeyStore, but for the trust store: a silent no-op without a Merlin crypto, and
    * in-memory only.
    */
   @Override
   public void updateTrustStore(KeyStore store)
   {
      Crypto crypto = get(WSCacheProperties.WSS_CRYPTO.toString(), Crypto.class);

      if (crypto != null && (crypto instanceof Merlin))
      {
         Merlin merlinCrypto = (Merlin) crypto;

         merlinCrypto.setTrustStore(store);

         if (logger.isDebugEnabled())
         {
            logger.debug("Successfully updated trust store");
            logger.debug(KeystoreHelper.getStoreContentLogMessage(store).toString());
         }
      }
   }

   @Override
   public Properties getWssCryptoConfig()
   {
      return get(WSCacheProperties.WSS_CRYPTO_CONFIG.toString(), Properties.class);
   }

   @Override
   public Crypto getWssCrypto()
   {
      return get(WSCacheProperties.WSS_CRYPTO.toString(), Crypto.class);
   }

   @SuppressWarnings("unchecked")
   @Override
   public Map<String, String> getPrivateKeyAccess()
   {
      return get(WSCacheProperties.PRIVATE_KEY_ACCESS.toString(), Map.class);
   }

   @SuppressWarnings("unchecked")
   @Override
   public Set<Certificate> getTrustedRootCAs()
   {
      return get(WSCacheProperties.VDV_ROOT_CA_LIST.toString(), Set.class);
   }

   @SuppressWarnings("unchecked")
   @Override
   public Set<Certificate> getTrustedIntermediateCAs()
   {
      return get(WSCacheProperties.VDV_INTERMEDIATE_CA_LIST.toString(), Set.class);
   }

   @SuppressWarnings("unchecked")
   @Override
   public Map<String, Object> getPkiConnectionProperties()
   {
      return get(WSCacheProperties.VDV_PKI_CONNECTION.toString(), Map.class);
   }

   @Override
   public Boolean isSignatureValidationEnabled()
   {
      return get(WSCacheProperties.SIGNATURE_VALIDATION_ENABLED.toString(), Boolean.class);
   }

   /**
    * Use this class to model the flat structure of properties required for a CXF based keystore. This
    * instance configures the main properties like keystore and truststore file references + authentication
    * credentials
    */
   private class PKIMemCacheStoreParams
   {
      private String keyStoreFile;

      private String keyStorePassword;

      private String trustStoreFile;

      private String trustStorePassword;

      public String getKeyStoreFile()
      {
         return keyStoreFile;
      }

      public void setKeyStoreFile(String file)
      {
         this.keyStoreFile = file;
      }

      public String getKeyStorePassword()
      {
         return keyStorePassword;
      }

      public void setKeyStorePassword(String password)
      {
         this.keyStorePassword = password;
      }

      public String getTrustStoreFile()
      {
         return trustStoreFile;
      }

      public void setTrustStoreFile(String file)
      {
         this.trustStoreFile = file;
      }

      public String getTrustStorePassword()
      {
         return trustStorePassword;
      }

      public void setTrustStorePassword(String password)
      {
         this.trustStorePassword = password;
      }

      /**
       * This compares the fully resolved paths built in initStoreParameters. Those are never null,
       * so equals cannot throw for parameters created there.
       */
      public boolean isSingleStore()
      {
         return keyStoreFile.equals(trustStoreFile);
      }
   }
}

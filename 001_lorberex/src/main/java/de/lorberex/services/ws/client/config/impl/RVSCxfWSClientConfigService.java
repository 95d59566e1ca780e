/*
 * Configures an already created CXF/JAX-WS client proxy, one aspect per method, using values from
 * the CLIENT entry that WSCache returns as a RegionalVermittlungsStelle. Its RVSSetting supplies
 * the schema validation and MTOM switches as well as the TLS file names and passwords. The handler
 * methods append interceptors to the endpoint chains, and the HTTP and TLS methods replace the
 * conduit's client policy and TLS parameters. setSchemaValidation expects a BindingProvider and
 * all other methods expect a CXF Client. Errors while reading settings disable the feature, and a
 * TLS failure is logged and reported instead of thrown.
 */
package de.lorberex.services.ws.client.config.impl;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.services.WSCache;
import de.lorberex.services.ws.client.config.WSClientConfigService;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.ws.interceptors.feature.FeatureConfig;
import de.lorberex.ws.rvs.RVSSetting;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.ws.BindingProvider;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.configuration.security.FiltersType;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.ConnectionType;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation for CXF, configured from the RVS client settings
 */
@Service("rvsCxfWSClientConfigService")
public class RVSCxfWSClientConfigService
        implements WSClientConfigService {

    private static final Logger logger = LoggerFactory.getLogger(RVSCxfWSClientConfigService.class);

    /**
     * Keys that receive the string "true": MTOM goes on the client endpoint, schema validation
     * goes into the request context.
     */
    private static final String MTOM_ENABLED = "mtom-enabled";
    private static final String SCHEMA_VALIDATION_ENABLED = "schema-validation-enabled";

    /**
     * Queried on each configuration call through getRVS(CLIENT). The field is protected, so
     * subclasses can use it.
     */
    @Autowired
    protected WSCache cache;
    /**
     * Used only to send the error reference when TLS setup fails.
     */
    @Autowired
    private MessageService meldungService;

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setSchemaValidation(final Object client) {
        // These asserts only take effect with -ea. Otherwise a wrong type fails at the cast with a
        // ClassCastException, and null fails with a NullPointerException.
        assert (client != null);
        assert (client instanceof BindingProvider);

        boolean isEnabled = false;

        try {
            // If getRVS returns null, or the entry has no setting, the resulting
            // NullPointerException is caught below like any other error, and validation stays off.
            RegionalVermittlungsStelle rvs = cache.getRVS(FeatureConfig.FeatureConfigType.CLIENT);

            isEnabled = rvs.getSetting().isClientSchemaValidationEnabled();
        } catch (Exception xc) {
            logger.error("XML schema validation entry not found, so will be disabled", xc);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("XML schema validation enabled: {}", Boolean.toString(isEnabled));
        }

        // Nothing is written when disabled, so an existing request context value is not cleared.
        if (isEnabled) {
            ((BindingProvider) client).getRequestContext().put(SCHEMA_VALIDATION_ENABLED, Boolean.toString(isEnabled));
        }
    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setMTOM(final Object client) {
        assert (client != null);
        assert (client instanceof Client);

        boolean isEnabled = false;

        try {
            // Same lookup and fallback as schema validation: any failure leaves MTOM off.
            RegionalVermittlungsStelle rvs = cache.getRVS(FeatureConfig.FeatureConfigType.CLIENT);

            isEnabled = rvs.getSetting().isClientMtomEnabled();
        } catch (Exception xc) {
            logger.error("MTOM entry not found, so will be disabled", xc);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("MTOM enabled: {}", Boolean.toString(isEnabled));
        }

        // Stored on the endpoint, so it applies to every call through this client rather than a
        // single request.
        if (isEnabled) {
            ((Client) client).getEndpoint().put(MTOM_ENABLED, Boolean.toString(isEnabled));
        }
    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setInboundHandlers(final Object client, final List<Object> handlerList) {
        assert (client != null);
        assert (client instanceof Client);

        // The list is walked in order and each handler is appended after the interceptors already
        // present. A non-Interceptor element throws a ClassCastException after the earlier ones
        // were added, and a null list throws a NullPointerException.
        final Endpoint endpoint = ((Client) client).getEndpoint();

        for (Object handler : handlerList) {
            if (logger.isDebugEnabled()) {
                logger.debug("Inbound handler added: {}", handler.getClass().getName());
            }

            endpoint.getInInterceptors().add((Interceptor) handler);
        }
    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setInboundFaultHandlers(final Object client, final List<Object> handlerList) {
        assert (client != null);
        assert (client instanceof Client);

        // Targets the in-fault chain, which processes incoming fault responses. The append and
        // cast rules are the same as for the inbound chain.
        final Endpoint endpoint = ((Client) client).getEndpoint();

        for (Object handler : handlerList) {
            if (logger.isDebugEnabled()) {
                logger.debug("Inbound fault handler added: {}", handler.getClass().getName());
            }
            endpoint.getInFaultInterceptors().add((Interceptor) handler);
        }
    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setOutboundHandlers(final Object client, final List<Object> handlerList) {
        assert (client != null);
        assert (client instanceof Client);

        // Targets the outbound chain, which processes each request before sending, with the same
        // append and cast rules.
        final Endpoint endpoint = ((Client) client).getEndpoint();

        for (Object handler : handlerList) {
            if (logger.isDebugEnabled()) {
                logger.debug("Outbound handler added: {}", handler.getClass().getName());
            }
            endpoint.getOutInterceptors().add((Interceptor) handler);
        }

    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setOutboundFaultHandlers(final Object client, final List<Object> handlerList) {
        assert (client != null);
        assert (client instanceof Client);

        // Targets the out-fault chain, with the same append and cast rules as the other handler
        // methods.
        final Endpoint endpoint = ((Client) client).getEndpoint();

        for (Object handler : handlerList) {
            if (logger.isDebugEnabled()) {
                logger.debug("Outbound fault handler added: {}", handler.getClass().getName());
            }
            endpoint.getOutFaultInterceptors().add((Interceptor) handler);
        }
    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setHttpConfig(final Object client) {
        assert (client != null);
        assert (client instanceof Client);

        if (logger.isDebugEnabled()) {
            logger.debug("Configuring HTTP");
        }

        // Only an HTTPConduit is accepted; any other transport fails at this cast.
        final HTTPConduit http = (HTTPConduit) ((Client) client).getConduit();

        // A new policy object replaces the conduit's previous one, so settings not made here
        // revert to HTTPClientPolicy defaults.
        final HTTPClientPolicy clientPolicy = new HTTPClientPolicy();
        clientPolicy.setAutoRedirect(true);
        clientPolicy.setConnection(ConnectionType.KEEP_ALIVE);
        // 120000 ms equals 120 s of waiting for the response once the request is sent.
        clientPolicy.setReceiveTimeout(120000L);   //120 Sekunden
        // Requests go out with a fixed content length rather than chunked transfer encoding.
        clientPolicy.setAllowChunking(false);
        http.setClient(clientPolicy);

    }

    /**
     * @see de.lorberex.services.ws.client.config.WSClientConfigService
     */
    @Override
    public void setSslTlsConfig(final Object client) {
        assert (client != null);
        assert (client instanceof Client);

        // The same HTTPConduit requirement applies as in setHttpConfig.
        final HTTPConduit http = (HTTPConduit) ((Client) client).getConduit();

        // Everything up to setTlsClientParameters runs inside this try. Any failure, such as a
        // missing entry, unreadable file or wrong password, skips the remaining steps.
        try {
            RegionalVermittlungsStelle rvs = cache.getRVS(FeatureConfig.FeatureConfigType.CLIENT);
            // The same setting object supplies all five TLS values below.
            RVSSetting rvsSetting = rvs.getSetting();

            final String keystoreFile = rvsSetting.getClientTlsKeystoreFile();
            final String keystorePassword = rvsSetting.getClientTlsKeystorePassword();
            final String truststoreFile = rvsSetting.getClientTlsTruststoreFile();
            final String truststorePassword = rvsSetting.getClientTlsTruststorePassword();
            final String keyPassword = rvsSetting.getClientTlsKeyPassword();

            // The debug output only shows whether each password is set, never the value.
            if (logger.isDebugEnabled()) {
                final LogMessage buffer = new LogMessage("TLS configuration", true);
                buffer.put("Keystore file").append(keystoreFile);
                buffer.put("Keystore pw found").append(keystorePassword != null);
                buffer.put("Truststore file").append(truststoreFile);
                buffer.put("Truststore pw found").append(truststorePassword != null);
                buffer.put("Key pw found").append(keyPassword != null);
                logger.debug(buffer.toString());
            }

            final TLSClientParameters tlsParams = new TLSClientParameters();

            // lokale Keystore-Settings auf dem Server
            final String CATALINA_BASE = System.getProperty("catalina.base");
            final KeyStore keyStore = KeyStore.getInstance("JKS");
            // Built as catalina.base + "\conf\" + file name; for example, base D:\app and file
            // keys.jks give D:\app\conf\keys.jks. A null part becomes the text "null" in the path,
            // and opening it then fails.
            final String confPathKeystore = CATALINA_BASE + "\\conf\\" + keystoreFile;
            // Opening before the null check lets the finally block close the stream on every path
            // out of the try.
            final InputStream kis = new FileInputStream(new File(confPathKeystore));
            try {
                if (keystorePassword == null) {
                    throw new IllegalStateException("keystorePassword not initialized");
                }
                keyStore.load(kis, keystorePassword.toCharArray());
            } finally {
                kis.close();
            }
            // keyPassword unlocks the private key entries, separately from keystorePassword, which
            // opens the store.
            final KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            if (keyPassword == null) {
                throw new IllegalStateException("keyPassword not initialized");
            }
            keyFactory.init(keyStore, keyPassword.toCharArray());
            final KeyManager[] km = keyFactory.getKeyManagers();
            tlsParams.setKeyManagers(km);

            // lokale Truststore-Settings auf dem Server
            final String confPathTruststore = CATALINA_BASE + "\\conf\\" + truststoreFile;
            final InputStream tis = new FileInputStream(new File(confPathTruststore));
            try {
                if (truststorePassword == null) {
                    throw new IllegalStateException("truststorePassword not initialized");
                }
                // load on the same KeyStore instance discards the keystore entries and fills it
                // with the truststore entries used for the trust managers below.
                keyStore.load(tis, truststorePassword.toCharArray());
            } finally {
                tis.close();
            }
            final TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            final TrustManager[] tm = trustFactory.getTrustManagers();
            tlsParams.setTrustManagers(tm);

            // aktive Cipher's mit einem Filter
            final FiltersType filter = new FiltersType();
            // Everything is included first, then suites whose names match an exclude pattern are
            // dropped. For example, TLS_RSA_WITH_3DES_EDE_CBC_SHA matches ".*_WITH_3DES_.*" and is
            // removed, while TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384 is kept.
            filter.getInclude().add(".*");
            filter.getExclude().add(".*_EXPORT_.*");
            filter.getExclude().add(".*_EXPORT1024_.*");
            filter.getExclude().add(".*_WITH_3DES_.*");
            filter.getExclude().add(".*_WITH_DES_.*");
            filter.getExclude().add(".*_WITH_NULL_.*");
            filter.getExclude().add(".*_DH_anon_.*");
            filter.getExclude().add(".*_ECDH_anon_.*");
            filter.getExclude().add(".*_WITH_RC4_.*");
            tlsParams.setCipherSuitesFilter(filter);

            // Applied only after all earlier steps succeed, so a failure leaves the conduit's TLS
            // parameters unchanged.
            http.setTlsClientParameters(tlsParams);
        } catch (Exception xc) {
            // The millisecond timestamp links the log entry to the message with code 201 sent
            // below.
            final long reference = Calendar.getInstance().getTimeInMillis();

            logger.error("TLS configuration failed. Reference: {}", reference, xc);

            // No exception is rethrown, so the caller continues with a client that lacks these TLS
            // parameters.
            meldungService.message(201, Long.toString(reference), "TLS-Konfiguration fehlgeschlagen");
        }
    }

}

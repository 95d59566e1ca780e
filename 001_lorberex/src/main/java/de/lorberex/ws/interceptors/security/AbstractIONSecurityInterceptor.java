/*
 * Shared base for the inbound and outbound SOAP security interceptors. handleMessage asks the
 * SecureMessagePolicy whether the exchange must be secured. If not, it removes the security policy
 * interceptors from the chain. If so, it builds a SecurityConfig from the ION header, stores it in
 * the ExchangeContext and sets the WS-Security properties on the message, and only then checks the
 * trust store, because the certificate check reads the config back from the context. Missing
 * certificates are loaded through orgCertMgmt and written back to the PKICache.
 */
package de.lorberex.ws.interceptors.security;

import de.lorberex.services.PKICache;
import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfigFactory;
import de.lorberex.vdv.ion.security.soap.security.SecurityException;
import de.lorberex.ws.cert.CertificateManagement;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.InterceptorHelper;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.security.auth.callback.CallbackHandler;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Abstrakter Interceptor für die ION Security
 */
@Component
public abstract class AbstractIONSecurityInterceptor extends AbstractIONInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(AbstractIONSecurityInterceptor.class);

	/**
	 * Cache that supplies both the trust store checked for aliases and the WSS crypto used for
	 * signing and encryption; it is updated after a certificate refresh.
	 */
	@Autowired
	private PKICache cache;

	/**
	 * Handler passed to WS-Security as the callback handler for key passwords.
	 */
	@Autowired
	@Qualifier("ionKeyPasswordCallback")
	private CallbackHandler keyPasswordCallback;

	@Autowired
	@Qualifier("ionSecConfigFactory")
	private SecurityConfigFactory secFactory;

	@Autowired
	private SecureMessagePolicy secureMessagePolicy;

	@Autowired
	@Qualifier("orgCertMgmt")
	private CertificateManagement orgCertMgmt;

	/**
	 * Defaults to the "pre-protocol" phase.
	 */
	public AbstractIONSecurityInterceptor() {
		this("pre-protocol");
	}

	/**
	 * Konstruktor
	 *
	 * @param phase
	 */
	public AbstractIONSecurityInterceptor(String phase) {
		super(phase);
		// Places the interceptor after the SAAJ conversion and before the WSS4J out interceptor,
		// so the properties set here are present when WSS4J runs. Subclasses inherit this ordering
		// through super(phase).
		addAfter(SAAJOutInterceptor.class.getName());
		addBefore(WSS4JOutInterceptor.class.getName());
	}

	/**
	 * Ausfuehren der Security Aufgaben
	 *
	 * @param exchangeContext Hilfsobjekt
	 * @param msgDirection Eingehende oder aus gehende SOAP Nachricht
	 * @throws SecurityException
	 */
	protected void handleMessage(ExchangeContext exchangeContext, MessageDirection msgDirection)
			throws SecurityException {
		SoapMessage message = exchangeContext.getMessage();

		// When the policy says no, the rest of the chain runs without security interceptors and no
		// SecurityConfig is stored in the context.
		if (!secureMessagePolicy.shouldBeSecured(exchangeContext, msgDirection)) {
			// Servicemethode nicht signiert, Security Interceptoren deaktivieren
			InterceptorHelper.removeSecurityPolicyInterceptors(message.getInterceptorChain());
		} else {
			// Security Eigenschaften der SOAP Message setzen
			setMessageSecurityConfig(exchangeContext, msgDirection);

			// Ggf. Zertifikate aktualisieren
			updateCertificatesIfNeeded(exchangeContext, msgDirection);
		}
	}

	/**
	 * Reads the SecurityConfig that setMessageSecurityConfig stored, so it must run after that
	 * method. Inbound needs the sign alias and outbound the crypt alias; any other direction
	 * leaves alias null and nothing is loaded.
	 */
	private void updateCertificatesIfNeeded(ExchangeContext exchangeContext, MessageDirection msgDirection)
			throws SecurityException {
		SecurityConfig secConfig = exchangeContext.getSecConfig();
		KeyStore trustStore = cache.getTrustStore();
		Alias alias = null;

		// Nur Vertrauensspeicher einlesen, wenn benötigter Eintrag nicht existent
		if (msgDirection == MessageDirection.INBOUND) {
			alias = secConfig.getSignAlias();
		} else if (msgDirection == MessageDirection.OUTBOUND) {
			alias = secConfig.getCryptAlias();
		}
		try {
			// The alias is looked up by its toString() form. Only a missing entry triggers a
			// refresh, after which the changed store is written back to the cache.
			if ((alias != null) && (!trustStore.containsAlias(alias.toString()))) {
				logger.info("Alias {} not found in trust store. Loading from PKI...", alias);
				orgCertMgmt.refreshCertificate(trustStore, alias);
				cache.updateTrustStore(trustStore);
			}
		} catch (KeyStoreException e) {
			throw new SecurityException("Loading missing certificate into trust store failed", e);
		}
	}

	/**
	 * Ermitteln der Security Config und Setzen der Parameter für die Signierung und Verschlüsselung
	 *
	 * @param exchangeContext Hilfsobjekt
	 * @param msgDirection Eingehende oder ausgehende SOAP Nachricht
	 * @throws SecurityException
	 */
	private void setMessageSecurityConfig(ExchangeContext exchangeContext, MessageDirection msgDirection)
			throws SecurityException {
		SoapMessage message = exchangeContext.getMessage();

		// Stored in the context so updateCertificatesIfNeeded and the debug logging in the
		// subclasses can read it.
		SecurityConfig secConfig = createSecurityConfig(exchangeContext, msgDirection);
		exchangeContext.setSecConfig(secConfig);

		message.setContextualProperty("ws-security.callback-handler", keyPasswordCallback);
		// The same crypto object serves both signature and encryption.
		message.setContextualProperty("ws-security.signature.crypto", cache.getWssCrypto());
		message.setContextualProperty("ws-security.encryption.crypto", cache.getWssCrypto());
		// The aliases become the WS-Security user names that select the signing key and the
		// encryption certificate.
		message.setContextualProperty("ws-security.signature.username", secConfig.getSignAlias().toString());
		message.setContextualProperty("ws-security.encryption.username", secConfig.getCryptAlias().toString());
	}

	/**
	 * Erstellen der Security Config
	 *
	 * @param exchangeContext Hilfsobjekt
	 * @param msgDirection  Eingehende oder ausgehende SOAP Nachricht
	 * @return SecurityConfig
	 * @throws SecurityException
	 */
	private SecurityConfig createSecurityConfig(ExchangeContext exchangeContext, MessageDirection msgDirection)
			throws SecurityException {
		// Inbound messages get a sign/decrypt config and outbound messages a sign/encrypt config,
		// both derived from the ION header. Any other direction returns null.
		SOAPHeaderType ionHeader = exchangeContext.getIonHeader();
		SecurityConfig secConfig = null;

		if (msgDirection == MessageDirection.INBOUND) {
			secConfig = secFactory.createSignDecryptConfig(ionHeader);
		} else if (msgDirection == MessageDirection.OUTBOUND) {
			secConfig = secFactory.createSignEncryptConfig(ionHeader);
		}
		return secConfig;
	}
}

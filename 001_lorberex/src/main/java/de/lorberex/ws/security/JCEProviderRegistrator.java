package de.lorberex.ws.security;

import java.security.Provider;
import java.security.Security;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JCEProviderRegistrator {
	private static final Logger logger = LoggerFactory.getLogger(JCEProviderRegistrator.class);

	public static final String PROVIDER_BOUNCYCASTLE = "BC";
	
	/**
	 * Register the BouncyCastle JCE provider.
	 */
	@PostConstruct
	public void init() {
		// remove provider if it is already registered
		if (Security.getProvider(PROVIDER_BOUNCYCASTLE) != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Removing existing BouncyCastle JCE Provider");
			}
			Security.removeProvider(PROVIDER_BOUNCYCASTLE);
		}
		
		// add the BouncyCastle JCE provider
		Security.addProvider(new BouncyCastleProvider());
		
		// debug list of currently registered JCE providers
		if (logger.isDebugEnabled()) {
			logger.debug("JCE Providers after inserting BouncyCastle");
			for (Provider prov: Security.getProviders()) {
				logger.debug(prov.getName());
			}			
		}
	}
	
	/**
	 * Destroy JCE provider 
	 */
	@PreDestroy
	public void destroy() {
		if (logger.isDebugEnabled()) {
			logger.debug("Removing BouncyCastle JCE Provider");
		}
		Security.removeProvider(PROVIDER_BOUNCYCASTLE);
	}
}

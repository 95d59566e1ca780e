/*
 * Supplies passwords for WS-Security password callbacks by looking up each callback's identifier
 * as an alias in the alias-to-password map held by PKICache. The handle loop passes each
 * WSPasswordCallback to getPasswordByAlias and sets the password only when that lookup returns
 * one.
 */
package de.lorberex.ws.security;

import de.lorberex.services.PKICache;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ionKeyPasswordCallback")
public class IONKeyPasswordCallback implements CallbackHandler {
	private static final Logger logger = LoggerFactory.getLogger(IONKeyPasswordCallback.class);
	
	@Autowired
	private PKICache cache;

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter handleMessage()");
		}
		
		// Callbacks of any other type are skipped silently instead of raising
		// UnsupportedCallbackException.
		for (Callback callback : callbacks) {
			if (callback instanceof WSPasswordCallback) {
				WSPasswordCallback pc = (WSPasswordCallback)callback;
				String password = getPasswordByAlias(pc.getIdentifier());
				// Null means the alias is absent or maps to null, so the callback keeps whatever
				// password it already held.
				if (password != null) {
					pc.setPassword(password);
				}
			}
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace("Leave handleMessage()");
		}
	}
	
	private String getPasswordByAlias(String alias) {
		String password = null;
		
		Map<String, String> passwords = this.cache.getPrivateKeyAccess();
		if (passwords.containsKey(alias)) {
			// return configured alias/password from map
			password = passwords.get(alias);
		}
		else {
			logger.error("Password for alias {} not found", alias);
		}
		if (logger.isDebugEnabled()) {
			// Only whether a password was found is logged, never the password itself.
			logger.debug("Password for alias {} found: {}", alias, password != null);
		}
		return password;
	}
}

/*
 * Holds an ordered, lazily created set of validator objects and runs each one against a
 * certificate for a given alias. Subclasses fill the set through getValidators() and then call
 * validate(). Instances of CertificateValidator receive both alias and certificate, CRLValidator
 * instances receive only the certificate, and objects of any other type are skipped. The first
 * exception from any validator ends the run and is rethrown as an IONValidationException whose
 * code depends on the alias type.
 */
package de.lorberex.ws.interceptors.cert;

import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.cert.validation.CRLValidator;
import de.lorberex.vdv.ion.security.cert.validation.CertificateValidator;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.validation.exception.IONValidationException;

import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCertificateValidationInterceptor extends AbstractIONInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(AbstractCertificateValidationInterceptor.class);

	private Set<Object> validators;

	public AbstractCertificateValidationInterceptor(final String name, final String phase) {
		super(name, phase);
	}

	public AbstractCertificateValidationInterceptor(final String phase) {
		super(phase);
	}

	@Override
	public Set getValidators() {

		// Created on first access, so callers that add validators and validate() share the same
		// set; LinkedHashSet keeps insertion order, so validators run in the order they were
		// added.
		if (validators == null) {
			validators = new LinkedHashSet<>();
		}
		return validators;

	}

	protected void validate(final Alias alias, final Certificate cert) throws IONValidationException {

		try {

			Iterator validatorIter = getValidators().iterator();
			while (validatorIter.hasNext()) {

				final Object validatorObj = validatorIter.next();

				if (validatorObj instanceof CertificateValidator) {
					final CertificateValidator certValidator = (CertificateValidator) validatorObj;
					certValidator.validate(alias, cert);
				} else {
					// CRL checks ignore the alias, so they apply the same way to signature and
					// encryption certificates.
					if (validatorObj instanceof CRLValidator) {
						final CRLValidator crlValidator = (CRLValidator) validatorObj;
						crlValidator.validate(cert);
					}
				}
			}
		} catch (final Exception e) {

			// Any exception, checked or runtime, ends the loop here, so validators after the
			// failing one are not run.
			logger.warn("Certificate validation failed", e);

			// Only SIGNATURE aliases map to SIGNATURE_INVALID; every other alias type is reported
			// as ENCRYPTION_INVALID.
			if (alias.getType() == AliasType.SIGNATURE) {
				throw new IONValidationException(e.getMessage(), IONValidationException.CodesEnum.SIGNATURE_INVALID.getCode());
			} else {
				throw new IONValidationException(e.getMessage(), IONValidationException.CodesEnum.ENCRYPTION_INVALID.getCode());
			}
		}
	}
}

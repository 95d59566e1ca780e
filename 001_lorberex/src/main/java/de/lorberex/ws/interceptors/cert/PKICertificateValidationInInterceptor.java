/*
 * Validates the X.509 certificates that WS-Security processing recorded for the signature and
 * encryption of an inbound SOAP message, but only when the secure-message policy says the exchange
 * must be secured. handleMessage reads the WSS4J receive results into a shared map under a lock,
 * copies it, and then refreshes both validators' trust anchors from the PKI cache. It registers
 * the validators with the base class and checks each certificate against the alias in the
 * exchange's security config. A validation failure is rethrown as a CXF Fault.
 */
package de.lorberex.ws.interceptors.cert;

import de.lorberex.services.PKICache;
import de.lorberex.vdv.ion.security.cert.validation.CRLValidator;
import de.lorberex.vdv.ion.security.cert.validation.CertificateValidator;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.security.SecureMessagePolicy;
import de.lorberex.ws.validation.exception.IONValidationException;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.apache.ws.security.handler.WSHandlerResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("pkiCertValidationInInterceptor")
public class PKICertificateValidationInInterceptor extends
		AbstractCertificateValidationInterceptor {

	/**
	 * Pairs the WSS4J signature and encryption action codes with keys, boxed so they can be
	 * compared with the Integer stored under TAG_ACTION.
	 */
	protected enum CertificateActionEnum {

		SIGN(WSConstants.SIGN), ENCR(WSConstants.ENCR);

		private Integer action;

		CertificateActionEnum(int action) {
			this.action = Integer.valueOf(action);
		}

		public Integer getAction() {
			return action;
		}
	}

	private static final Logger logger = LoggerFactory
			.getLogger(PKICertificateValidationInInterceptor.class);

	@Autowired
	private PKICache pkiCache;

	@Autowired
	@Qualifier("pkiCertificateValidator")
	private CertificateValidator pkiValidator;

	@Autowired
	@Qualifier("pkiCRLValidator")
	private CRLValidator crlValidator;

	@Autowired
	private SecureMessagePolicy secureMessagePolicy;

	/**
	 * Reused by every message this instance handles, so it is only filled and read inside a block
	 * synchronized on the map itself.
	 */
	private Map<CertificateActionEnum, Certificate> certs;

	public PKICertificateValidationInInterceptor() {
		super(Phase.PRE_PROTOCOL);
		// Running after the SAAJ and WSS4J interceptors means the WS-Security results are already
		// stored in the message when this runs.
		addAfter(SAAJInInterceptor.class.getName());
		addAfter(PolicyBasedWSS4JInInterceptor.class.getName());
		addAfter(WSS4JInInterceptor.class.getName());
		certs = new HashMap<>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(SoapMessage message) throws Fault {

		if (logger.isTraceEnabled())
			logger.trace("Enter handleMessage()");

		final ExchangeContext exchangeContext = getExchangeContext(message,
				MessageDirection.INBOUND);

		// Messages that need no securing skip all certificate checks and only produce trace
		// output.
		if (!secureMessagePolicy.shouldBeSecured(exchangeContext,
				MessageDirection.INBOUND)) {

			if (logger.isDebugEnabled())
				logger.debug("Certificate validation disabled");
		} else {

			final Map<CertificateActionEnum, Certificate> msgCerts;
			// Filling and copying happen under one lock so concurrent messages cannot interleave
			// clear and put calls; afterwards only the private copy is used.
			synchronized (certs) {
				initCertificationResults(message);
				msgCerts = new HashMap<>(certs);
			}

			SecurityConfig secConfig = exchangeContext.get(
					ExchangeContext.ExchangeContextEnum.SECURITY_CONFIG, SecurityConfig.class);

			// Trust anchors and connection properties are reloaded from the cache for every
			// message, so cache changes apply from the next message on.
			pkiValidator.setTrustedRootCAs(pkiCache.getTrustedRootCAs());
			pkiValidator.setTrustedIntermediateCAs(pkiCache
					.getTrustedIntermediateCAs());
			pkiValidator.getCertificateLoader().setProperties(
					pkiCache.getPkiConnectionProperties());

			crlValidator.setTrustedRootCAs(pkiCache.getTrustedRootCAs());
			crlValidator.setTrustedIntermediateCAs(pkiCache
					.getTrustedIntermediateCAs());

			getValidators().add(pkiValidator);
			getValidators().add(crlValidator);

			try {

				// The signing certificate is checked only when signature validation is enabled,
				// while the encryption entry is always passed on, even when it is null because no
				// encryption result was recorded.
				if (pkiCache.isSignatureValidationEnabled()) {
					validate(secConfig.getSignAlias(),
							msgCerts.get(CertificateActionEnum.SIGN));
				}
				validate(secConfig.getCryptAlias(),
						msgCerts.get(CertificateActionEnum.ENCR));

			} catch (IONValidationException e) {
				// Wrapping in a Fault makes CXF stop processing the inbound message.
				throw new Fault(e);
			}
		}

		if (logger.isTraceEnabled())
			logger.trace("Leave handleMessage()");

	}

	private void initCertificationResults(SoapMessage message) {

		// Clearing first keeps certificates from the previous message out of this one.
		certs.clear();

		if (pkiCache.isSignatureValidationEnabled()) {
			// Entries start as null, so a present key with a null value means no certificate was
			// found for that action.
			certs.put(CertificateActionEnum.SIGN, null);
		}

		certs.put(CertificateActionEnum.ENCR, null);

		@SuppressWarnings("unchecked")
		List<WSHandlerResult> results = CastUtils.cast((List<?>) message
				.get(WSHandlerConstants.RECV_RESULTS));

		// A missing or empty result list leaves the null entries in place.
		if (results != null && results.size() > 0) {

			for (WSHandlerResult hResult : results) {

				if (logger.isDebugEnabled())
					logger.debug("WSHandlerResult: {}", hResult != null ? hResult.getClass()
							.getName() : null);

				if (hResult != null && hResult.getResults() != null) {

					for (WSSecurityEngineResult er : hResult.getResults()) {

						Integer action = (Integer) er
								.get(WSSecurityEngineResult.TAG_ACTION);

						X509Certificate xcert = (X509Certificate) er
								.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE);

						// The last matching result wins, and other actions are ignored. For
						// example, with results [SIGN certA, ENCR certB, SIGN certC], the map ends
						// as SIGN=certC, ENCR=certB.
						if (CertificateActionEnum.SIGN.getAction().equals(
								action)) {

							certs.put(CertificateActionEnum.SIGN, xcert);
						} else if (CertificateActionEnum.ENCR.getAction()
								.equals(action)) {
							certs.put(CertificateActionEnum.ENCR, xcert);
						}
					}
				}

			}
		}

		// Only whether each certificate was found is logged, not the certificate itself.
		if (logger.isDebugEnabled()) {

			LogMessage buffer = new LogMessage("Loading WSHandlerResults", true);
			buffer.put("Signature certificate found").append(
					certs.get(CertificateActionEnum.SIGN) != null);
			buffer.put("Encryption certificate found").append(
					certs.get(CertificateActionEnum.ENCR) != null);
			logger.debug(buffer.toString());

		}

	}
}

/*
 * Reports a web-service fault as a system message through MessageService. The message code comes
 * from the WsFault's MeldungKonfig, and the reference is the id of the Monitoring entry in the
 * exchange context. The text is built from the fault's cause and detail. Code 109 is reported only
 * when the sys_Meldung_109 system parameter is true.
 */
package de.lorberex.pvlight.ws.fault.actions;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.model.meldewesen.MeldungKonfig;
import de.lorberex.jaws.model.meldewesen.MeldungKonfigEnum;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContextService;
import de.lorberex.ws.context.MessageDirection;

import javax.xml.bind.UnmarshalException;

import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.pv._2.TXAMsg;

@Aktion
public class SendMessageAction extends AbstractFaultAction {

	private static final Logger logger = LoggerFactory.getLogger(SendMessageAction.class);

	private static final String UNMARSHALL_ERROR_PREFIX = "Unmarshalling Error:";
	@Autowired
	private ExchangeContextService exchangeContextService;
	@Autowired
	protected MessageService messageService;
	@Autowired
	protected ConfigurationService confService;
	@Autowired
	private ConfigparamCache afMemCache;

	@Override
	public void execute() throws Fault {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter execute()");
		}

		// The exception content must be a Fault, as in IONFaultService.
		Fault fault = (Fault) getMessage().getContent(Exception.class);
		Exception faultCause = (Exception) fault.getCause();

		// TXA and TXAAns should not generate Error-Logs
		if (!(faultCause instanceof TXAMsg) && !(faultCause instanceof vdv.ka.pv_alise._2.TXAMsg)) {

			String faultMessage = getFaultMessage(fault);
			int faultCode = getFaultCode(getWsFault().getMeldungKonfig());
			String reference = getReference();

			// This early return also skips the closing trace entry.
			if (faultCode == 109 && !afMemCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.sys_Meldung_109.toString())) {
				return;
			}

			messageService.message(faultCode, reference, faultMessage);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Leave execute()");
		}
	}

	/**
	 * Prefers the cause's message, else the Fault's own, rewords schema errors and appends the
	 * fault detail after a blank line. It then cuts the text to 65536 characters, e.g. a
	 * 70000-character text keeps its first 65536.
	 */
	private String getFaultMessage(Fault fault) {
		Exception faultCause = (Exception) fault.getCause();
		StringBuilder sb = new StringBuilder();
		if (faultCause != null && faultCause.getMessage() != null) {
			sb.append(faultCause.getMessage());
		} else {
			sb.append(fault.getMessage());
		}
		if (faultCause != null && faultCause instanceof UnmarshalException) {
			processUmarshallErrorMessage(sb);
		}
		sb.append("\n\n").append(fault.getDetail());
		return sb.substring(0, Math.min(65536, sb.length()));
	}

	/**
	 * Removes the first "Unmarshalling Error:" marker and prefixes the schema-validation text. For
	 * example, "Unmarshalling Error: cvc-type" becomes "Fehler bei XML Schema Validierung:
	 * cvc-type"; without the marker only the prefix is added.
	 */
	private void processUmarshallErrorMessage(StringBuilder sb) {
		int msgPosition = sb.indexOf(UNMARSHALL_ERROR_PREFIX);
		if (msgPosition >= 0) {
			sb.replace(msgPosition, msgPosition + UNMARSHALL_ERROR_PREFIX.length(), "");
		}
		sb.insert(0, "Fehler bei XML Schema Validierung:");
	}

	private int getFaultCode(MeldungKonfig meldung) {
		if (meldung != null) {
			return meldung.getCode();
		} else {
			return MeldungKonfigEnum.UNKNOWN.getCode();
		}
	}

	/**
	 * Returns null when there is no context or no MONITORING entry, e.g. when
	 * CreateMonitoringAction skipped this fault or runs later in the list.
	 */
	private String getReference() {
		ExchangeContext exchangeContext = exchangeContextService.getExchangeContext(getMessage(), MessageDirection.INBOUND);
		if (exchangeContext != null) {
			Monitoring monitoring = exchangeContext.get(ExchangeContext.ExchangeContextEnum.MONITORING, Monitoring.class);
			if (monitoring != null) {
				return monitoring.getId().toString();
			}
		}
		return null;
	}
}

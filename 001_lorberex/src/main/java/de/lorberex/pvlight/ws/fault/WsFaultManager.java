/*
 * Maps an exception raised during a web-service call to a stored WsFault record, and formats such
 * a record for logging. The SoapFault, Exception and Throwable entry points all lead into
 * getWsFaultFromThrowable, which logs the exception's message, derives an integer error code from
 * the exception type and looks the WsFault up by that code through WsFaultDao.
 */
package de.lorberex.pvlight.ws.fault;

import de.lorberex.pvlight.dataaccess.dao.WsFaultDao;
import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.ws.validation.exception.IONValidationException;

import javax.xml.bind.UnmarshalException;

import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("wsFaultManager")
public class WsFaultManager {
    
    private static final Logger logger = LoggerFactory.getLogger(WsFaultManager.class);
    
    @Autowired
    private WsFaultDao wsFaultDao;

    /**
     * A null throwable is logged and still resolved, to the UNKNOWN code; a throwable without a
     * message is resolved without being logged.
     */
    public WsFault getWsFaultFromThrowable(Throwable throwable) {
        if (throwable == null) {
            logger.warn("Exception not available");
        } else if (throwable.getMessage() != null) {
            logger.warn(throwable.getMessage());
        }
        Integer errorCode = getErrorCodeFromThrowable(throwable);
        return wsFaultDao.findByCode(errorCode);
    }
    
    public WsFault getWsFaultFromException(Exception exception) {
        return getWsFaultFromThrowable(exception);
    }

    public WsFault getWsFaultFromSoapFault(Fault fault) {
        // Only the cause is inspected, not the Fault itself; the cast needs the cause to be an
        // Exception or null.
        Exception cause = (Exception)fault.getCause();
        return getWsFaultFromException(cause);
    }

    /**
     * Chooses the code by type: an IONValidationException supplies its own fault code, a JAXB
     * UnmarshalException maps to SCHEMA_INVALID, and null or any other type maps to UNKNOWN. For
     * example, a Fault whose cause is an UnmarshalException resolves to the SCHEMA_INVALID record.
     */
    private Integer getErrorCodeFromThrowable(Throwable throwable) {
        Integer errorCode = null;
        if (throwable == null) {
            errorCode = IONValidationException.CodesEnum.UNKNOWN.getCode();
        } else if (throwable instanceof IONValidationException) {
            IONValidationException ve = (IONValidationException) throwable;
            errorCode = ve.getFaultCode();
        } else if (throwable instanceof UnmarshalException) {
            errorCode = IONValidationException.CodesEnum.SCHEMA_INVALID.getCode();
        } else {
            errorCode = IONValidationException.CodesEnum.UNKNOWN.getCode();
        }
        return errorCode;
    }
    
    public LogMessage getWsFaultLogMessage(WsFault wsFault) {
        return getWsFaultLogMessage(wsFault, "WS-Fault");
    }
    
    /**
     * Name, code and VX code are always written; the message code and TXA PVS code lines appear
     * only when a MeldungKonfig or TxaVerweis is linked. wsFault must not be null.
     */
    public LogMessage getWsFaultLogMessage(WsFault wsFault, String messageTitle) {
        LogMessage buffer = new LogMessage(messageTitle, true);
        buffer.put("Fault name").append(wsFault.getName());
        buffer.put("Fault code").append(wsFault.getCode());
        if (wsFault.getMeldungKonfig() != null) {
            buffer.put("Meldung code").append(wsFault.getMeldungKonfig().getCode());
        }
        if (wsFault.getTxaVerweis() != null) {
            buffer.put("TXA PVS-Code").append(wsFault.getTxaVerweis().getPvsCode());
        }
        buffer.put("VX code").append(wsFault.getVxCode());
        return buffer;
    }
}

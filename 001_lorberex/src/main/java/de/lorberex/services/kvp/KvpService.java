/*
 * Forwards two kinds of request for a given ID to two injected Spring beans, one bean per public
 * method. Any Throwable they raise is logged, then rethrown as a PVLightException whose message is
 * the full stack trace text.
 */
package de.lorberex.services.kvp;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.services.kvp.berechtigung.KvpAnwendungsfallBerechtigungSperranforderung;
import de.lorberex.services.kvp.berechtigung.KvpAnwendungsfallBerechtigungSperraufhebungsanforderung;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KvpService {
    private static final Logger logger = LoggerFactory.getLogger(KvpService.class);

    @Autowired
    private KvpAnwendungsfallBerechtigungSperranforderung sperranforderungBerechtigung;

    @Autowired
    private KvpAnwendungsfallBerechtigungSperraufhebungsanforderung sperraufhebungsanforderungBerechtigung;

    public void sperrAnforderungErzeugen(long berechtigungID, int sperrUndSperrAufhebungsGrund) throws PVLightException {
        // Catching Throwable also wraps Errors, so callers only see PVLightException, and the
        // original exception reaches them only as text.
        try {
            sperranforderungBerechtigung.sperrAnforderungErzeugen(berechtigungID, sperrUndSperrAufhebungsGrund);
        } catch (Throwable e) {
            throw new PVLightException(flattenException(e));
        }
    }

    public void sperrAufhebungsAnforderungErzeugen(long berechtigungID) throws PVLightException {
        try {
            sperraufhebungsanforderungBerechtigung.sperraufhebungsanforderungErzeugen(berechtigungID);
        } catch (Throwable e) {
            throw new PVLightException(flattenException(e));
        }
    }

    /**
     * Logs the exception, then renders the same stack trace into a string for the exception
     * message.
     */
    private static String flattenException(Throwable e) {
        logger.error("Unerwarteter Fehler.", e);
        final StringWriter stringWriter = new StringWriter();
        // The flush runs before the string is read, so the buffered trace is complete;
        // try-with-resources then closes the writer.
        try (PrintWriter printWriter = new PrintWriter(stringWriter)) {
            e.printStackTrace(printWriter);
            printWriter.flush();
            return stringWriter.toString();
        }
    }
}

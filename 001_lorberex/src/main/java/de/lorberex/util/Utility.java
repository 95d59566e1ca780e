/*
 * Builds the status replies (VX messages) this code sends back and pulls the TXA fault object out
 * of a thrown exception. Each constant of the nested enum holds a code and German text and turns
 * them into a reply through the shared factory method. The one-argument fault lookup runs the
 * depth-limited search and throws PVLightException when nothing is found. The search looks at each
 * throwable's public methods for one that returns the TXA type, calls it, and otherwise walks down
 * the cause chain.
 */
package de.lorberex.util;

import de.lorberex.parser.exceptions.PVLightException;

import java.lang.reflect.Method;

import vdv.ka.common._2.StatusCode;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;

public class Utility {
    /**
     * Fixed pairs of status code and text, so each reply is built from one constant instead of
     * literal values.
     */
    public static enum VXMessage {
        VX_0(0, 
                "Die Nachricht wurde erfolgreich entgegengenommen und alle notwendigen Informationen zur Weiterleitung liegen vor."), 
        VX_1(1,
                "Ungueltige Nachricht. Die Sender ID oder die Routing Information kann nicht aus dem SOAP Header extrahiert werden."), 
        VX_2(2, 
                "Ungleiche Sender ID. Die Sender ID, die im SOAP Header uebertragen wurde passt nicht zu der Sender ID, die in der VM zum Zertifikat des Senders hinterlegt wurde."), 
        VX_3(3, 
                "Unbekannter Empfaenger. Zu den Routing Informationen ist in der VM keine technische Empfaengeradresse hinterlegt."),
        VX_4(4,
                "Verbindungsproblem zum Empfaenger. Es konnte keine Verbindung zum Empfaenger aufgebaut werden."), 
        VX_5(5, 
                "Timeout. Der Empfaenger antwortet nicht in einer vorgegebenen Zeit."), 
        VX_254(254,
                "Service/Transaktion wird nicht unterst\u00fctzt"),
        VX_255(255, 
                "Technisches Problem. Es liegt ein technisches Problem vor. Die Nachricht konnte nicht erfolgreich entgegengenommen werden.");

        private long statusCode;
        private String statusText;

        private VXMessage(final long statusCode, final String statusText) {
            this.statusCode = statusCode;
            this.statusText = statusText;
        }

        /**
         * Builds a new message object on each call, so callers can change the result without
         * touching the constant.
         */
        public VXMessageType getVXMessage() {
            return createVXMassage(statusCode, statusText);
        }
    }

    public static VXMessageType createVXMassage(final long statusCode, final String statusText) {
        VXMessageType vx = new VXMessageType();
        vx.setStatusCode(StatusCode.fromValue(statusCode));
        vx.setStatusText(statusText);
        return vx;
    }

    /**
     * extrahiert faultInfo aus Exception stack
     * 
     * @param throwable
     * @return faultInfo-Objekt
     * @throws PVLightException, falls TXA nicht gefunden wird
     */
    public static TXAType extractFaultInfo(final Throwable throwable) throws PVLightException {

        // A depth of 5 covers the given throwable plus up to five causes: the call with 5 checks
        // the top, then 4 goes to cause 1, and so on down to 0 at cause 5, where the search stops.
        TXAType faultInfo = extractFaultInfo(throwable, 5);
        if (faultInfo != null) {
            return faultInfo;
        }
        throw new PVLightException(throwable);
    }

    /**
     * extrahiert faultInfo aus Exception stack
     * 
     * @param throwable
     * @param tief maximale Anzahl der zu durchsuchenden causes
     * @return faultInfo-Objekt, null - kein objekt gefunden
     */
    public static TXAType extractFaultInfo(final Throwable throwable, int tief) {

        // getMethods returns public methods, inherited ones included, and does not promise any
        // order.
        Method[] methods = throwable.getClass().getMethods();
        TXAType faultInfo = null;
        for (Method method : methods) {
            // Matching is by class name, not by class identity, and only the first matching method
            // is tried.
            if (TXAType.class.getName().equals(method.getReturnType().getName())) {
                try {
                    faultInfo = (TXAType) method.invoke(throwable);
                    // The getter's result is returned as it is, so a null from it ends the search
                    // without looking at the causes.
                    return faultInfo;
                } catch (Exception e) {
                    // Falls ein Fehler aufgetreten ist, wird in der cause weitergesucht
                    break;
                }
            }
        }
        // Stops when the depth is used up or the chain ends, so cyclic or very long cause chains
        // cannot recurse without end.
        if (tief <= 0 || throwable.getCause() == null) {
            return null;
        }
        return extractFaultInfo(throwable.getCause(), --tief);

    }



}

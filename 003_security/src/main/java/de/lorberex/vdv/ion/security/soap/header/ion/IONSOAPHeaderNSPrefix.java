/*
 * Maps the two namespaces of the ION header to their XML prefixes, which the decorator also uses
 * as keys into its namespace map.
 */
package de.lorberex.vdv.ion.security.soap.header.ion;

public enum IONSOAPHeaderNSPrefix {

    /**
     * WS Addressing
     */
    WSA("wsa"),

    /**
     * Kommunikationsmiddleware
     */
    ION_KA("ka");

    private String prefix;

    private IONSOAPHeaderNSPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}

/*
 * Declares a single no-argument refresh of key store certificates that takes no store.
 */
package de.lorberex.ws.cert;

public interface CertificateManagementEx {
    void refreshKeyStoreCertificates();
}

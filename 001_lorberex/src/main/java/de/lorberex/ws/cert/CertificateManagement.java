/*
 * Declares operations to validate a key store's certificates and to refresh either all of them or
 * one alias.
 */
package de.lorberex.ws.cert;

import de.lorberex.vdv.ion.security.cert.alias.Alias;

import java.security.KeyStore;

public interface CertificateManagement {

    void validateCertificates(KeyStore keyStore);

    void refreshCertificates(KeyStore ks);

    void refreshCertificate(KeyStore ks, Alias aliasNeu);

}

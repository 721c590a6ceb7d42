package com.melvotia.server.base.domain.keystore;

import java.security.cert.X509Certificate;

import lombok.Value;

/**
 * A converted certificate with its alias, keeping the input it was read from.
 */
@Value(staticConstructor = "of")
public class CertificateEntry {
    /**
     * The alias is the entry name the certificate gets in the keystore.
     */
    String alias;
    X509Certificate certificate;
    CertificateEntryInput input;
}

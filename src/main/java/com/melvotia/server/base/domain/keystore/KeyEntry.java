/*
 * Immutable private key entry made through of(...); Lombok null checks reject a missing alias,
 * key, password or input, while the certificate list may be null.
 */
package com.melvotia.server.base.domain.keystore;

import java.security.PrivateKey;
import java.util.List;

import lombok.NonNull;
import lombok.Value;

/**
 * One private key entry in a keystore.
 */
@Value(staticConstructor = "of")
public class KeyEntry {
    @NonNull
    String alias;
    @NonNull
    PrivateKey privateKey;
    @NonNull
    char[] privateKeyPassword;
    List<CertificateEntry> certificateEntries;
    @NonNull
    PrivateKeyEntryInput input;
}

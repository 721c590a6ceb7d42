/*
 * Lombok value built through KeystoreData.of, holding the store type, password, key entries and
 * standalone certificates.
 */
package com.melvotia.server.base.domain.keystore;

import java.util.List;

import lombok.Value;

/**
 * Immutable keystore content.
 */
@Value(staticConstructor = "of")
public class KeystoreData {
    KeyStoreType keystoreType;
    char[] keystorePassword;
    List<KeyEntry> keyEntries;
    List<CertificateEntry> certificates;
}

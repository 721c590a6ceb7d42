package com.melvotia.server.base.domain.keystore;

/**
 * Supported keystore formats, each paired with a lower-case name, for example PKCS12 with
 * "pkcs12".
 */
public enum KeyStoreType {

    JKS("jks"),
    PKCS12("pkcs12");

    final private String stringValue;

    public String getStringValue() {
        return stringValue;
    }

    KeyStoreType(final String stringValue) {
        this.stringValue = stringValue;
    }

}

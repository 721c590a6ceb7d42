/*
 * Turns keystore and private-key failures into problem codes, each holding a status code, a shared
 * title key and a specific message key. The 400 entries use the invalid-parameter title and the
 * 500 entries use the technical-error title. The code string is the constant's own name, and
 * potentialBug() is true only for the 500 entries.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.exception.ProblemCode;

public enum KeyStoreProblemCodes implements ProblemCode {

    KEYSTORE_CERTIFICATE_CHAIN_TOO_LONG(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.certifiate-chain-too-long"),
    KEYSTORE_DIFFERENT_PASSWORDS(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.passwords-must-match"),
    KEYSTORE_DUPLICATED_ALIAS(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.duplicated-alias"),
    KEYSTORE_LOOP_IN_CERTIFICATE_PATH(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.loop-in-certificate-path"),
    KEYSTORE_WRONG_ASSEMBLY_TYPE(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.invalid-assembly-type"),
    KEYSTORE_PASSWORD_NOT_SET(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.no-keystore-password-set"),
    KEYSTORE_TYPE_NOT_SET(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.no-type-set"),
    KEYSTORE_TYPE_INVALID(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.invalid-keystore-type"),
    KEYSTORE_PRIVATEKEY_NOT_SET(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.no-privatekey-set"),
    KEYSTORE_PRIVATEKEY_CERTIFICATE_NOT_SET(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.keystore.no-privatekey-certificate-set"),
    /**
     * This is the only keystore entry with status 500, so it is treated as a potential bug rather
     * than bad user input.
     */
    KEYSTORE_SYSTEM_INVALID_CONFIGURATION_GROUPS_VALUE(500, Constants.TECHNICAL_ERROR, "technical.keystore.invalid.configuration-groups-reference"),

    PRIVATEKEY_INVALID_PEM(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.privatekey.invalid-pem"),
    PRIVATEKEY_INVALID_PEM_TYPE(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.privatekey.invalid-pem-type"),
    PRIVATEKEY_ENCRYPTED_PASSWORD_NOT_GIVEN(400, Constants.VALIDATION_INVALID_PARAMETER,"validation.privatekey.encrypted-password-no-given"),
    PRIVATEKEY_ENCRYPTED_PASSWORD_WRONG(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.privatekey.encrypted-password-wrong"),
    /**
     * Both remaining private-key entries have status 500, so potentialBug() returns true for them,
     * while the four private-key entries above it return false.
     */
    PRIVATEKEY_COULD_NOT_BE_DECRYPTED(500, Constants.TECHNICAL_ERROR, "technical.privatekey.unable-to-decrypt-key"),
    PRIVATEKEY_COULD_NOT_BE_RECOVERED(500, Constants.TECHNICAL_ERROR, "technical.privatekey.unable-to-recover-key")
    ;

    /**
     * The keys live in a nested class so the constant arguments above can use them. Enum constants
     * must come before the enum's own fields, and a forward reference to a static field by simple
     * name would not compile.
     */
    private static class Constants {
        private static final String VALIDATION_INVALID_PARAMETER = "validation.invalid-parameter";
        private static final String TECHNICAL_ERROR = "technical.error.title";
    }

    @Override
    public String getProblemCode() {
        // The code is the constant name, for example "KEYSTORE_TYPE_NOT_SET", so renaming a
        // constant changes the code that callers see.
        return name();
    }

    @Override
    public boolean potentialBug() {
        // Returns true for PRIVATEKEY_COULD_NOT_BE_DECRYPTED (500) and false for
        // KEYSTORE_TYPE_NOT_SET (400).
        return statusCode == 500;
    }

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getTitleKey() {
        return titleKey;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    KeyStoreProblemCodes(int statusCode, String titleKey, String messageKey) {
        this.statusCode = statusCode;
        this.titleKey = titleKey;
        this.messageKey = messageKey;
    }

}

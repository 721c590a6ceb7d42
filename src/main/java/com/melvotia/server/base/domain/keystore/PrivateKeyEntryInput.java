/*
 * Immutable input for a keystore private-key entry, created through a Lombok builder whose build
 * method is replaced so that it validates and normalizes the fields.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

@Value
@Builder(toBuilder = true, builderClassName = "Builder", access = AccessLevel.PUBLIC)
public class PrivateKeyEntryInput {
    String keyPem;
    String certificatePem;
    String alias;
    String encryptedPrivateKeyPassword;
    String privateKeyEncryptionPassword;

    static class Builder {
        /**
         * The alias must be non-null, since strip() is called on it directly. A blank key or
         * certificate PEM is rejected, and the stripped alias is named in the error. Every field
         * is trimmed of surrounding whitespace, and StringUtils.strip passes null passwords
         * through as null.
         */
        PrivateKeyEntryInput build() {
            String strippedAlias = alias.strip();
            if (StringUtils.isBlank(keyPem)) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.KEYSTORE_PRIVATEKEY_NOT_SET, strippedAlias);
            } else if (StringUtils.isBlank(certificatePem)) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.KEYSTORE_PRIVATEKEY_CERTIFICATE_NOT_SET, strippedAlias);
            } else {
                return new PrivateKeyEntryInput(
                        StringUtils.strip(keyPem),
                        StringUtils.strip(certificatePem),
                        strippedAlias,
                        StringUtils.strip(encryptedPrivateKeyPassword),
                        StringUtils.strip(privateKeyEncryptionPassword)
                );
            }
        }
    }
}

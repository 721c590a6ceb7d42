/*
 * Immutable input for creating a keystore, checked when built. A type and a non-blank password are
 * required, while the key entries, certificate groups and filter regex may be left null.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;

import java.util.List;

import lombok.Value;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

@SuppressWarnings("java:S6213")
@Value
@lombok.Builder(builderClassName = "Builder")
public class CreateKeystoreInput {
    List<PrivateKeyEntryInput> privateKeyEntries;
    List<ConfigurationGroupId> certificatesConfigurationGroups;
    String certificatesFilterRegex;
    String keystorePassword;
    KeyStoreType keystoreType;

    /**
     * A null list and an empty list both give false, so only at least one private key entry counts
     * as a keystore.
     */
    public boolean isKeystore() {
        return !CollectionUtils.isEmpty(privateKeyEntries);
    }

    /**
     * Lombok fills in the fields and setters of this builder, and this build() is used in place of
     * the generated one.
     */
    static class Builder {

        /**
         * Builds the Keystore input
         *
         * @return the builded input for the keystore
         */
        CreateKeystoreInput build() {
            // The type is checked before the password, so an input missing both reports the type
            // error; the message lists every KeyStoreType value.
            if (keystoreType == null) {
                throw MelvoTiaInvalidArgumentException.invalidArgumentNoMessageArguments(KeyStoreProblemCodes.KEYSTORE_TYPE_NOT_SET, "Keystore type not set, expected one of {}", (Object[]) KeyStoreType.values());
            }
            // isBlank rejects null, empty and whitespace-only passwords such as "  ".
            if (StringUtils.isBlank(keystorePassword)) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.KEYSTORE_PASSWORD_NOT_SET);
            }
            return new CreateKeystoreInput(privateKeyEntries, certificatesConfigurationGroups, certificatesFilterRegex, keystorePassword, keystoreType);
        }

    }
}

/*
 * Reads flat configuration values into a CreateKeystoreInput and hands it to
 * KeyStoreCreateService, which builds a keystore or truststore or previews its data.
 * getCreateKeystoreInput indexes the values by node key and finds private-key aliases with a
 * regex. It then fetches each alias's certificate, key and passwords by filling the alias into key
 * templates. Type, password, referenced configuration groups and filter regex come from fixed
 * keys, with defaults. createKeystore returns the serialised bytes with a hash that
 * KeyStoreHashCalculator computes from the prepared KeystoreData.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.DEFAULT_KEYSTORE_PASSWORD;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.DEFAULT_KEYSTORE_TYPE;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS_FILTER_REGEX;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS_SOURCE;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.KEYSTORE_PASSWORD;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.KEYSTORE_TYPE;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_ALIAS_PATTERN;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_CERTIFICATE_TEMPLATE;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_TEMPLATE;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_TEMPLATE;
import static com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_TEMPLATE;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

@Service
@RequiredArgsConstructor
@Slf4j
public class KeyStoreDomainService {

    private final KeyStoreCreateService keyStoreCreateService;

    private final KeyStoreHashCalculator hashCalculator;


    public CreateKeystoreInput getCreateKeystoreInput(List<ConfigurationValue<?>> configurationValues) {
        // When two values share a node key, the later one replaces the earlier in the map.
        final Map<String, ConfigurationValue<?>> configurationValueMap = new HashMap<>();
        for (ConfigurationValue<?> configValue : configurationValues) {
            configurationValueMap.put(configValue.getConfigurationNodeKey().getKey(), configValue);
        }

        // alias can be found in the configurationValue map -> filter for the entries known
        final Collection<String> aliases = getAliases(configurationValueMap);
        // getAliases returns a set, so each alias yields one entry even when several of its keys
        // match. toSet gives no defined order, so entry order does not follow configuration order.
        final List<PrivateKeyEntryInput> privateKeyEntryInputs = aliases.stream()
                .map(alias -> getPrivateKeyEntryInput(configurationValueMap, alias))
                .collect(toList());

        // The filter regex defaults to null when unset. The CA certificates are not resolved here;
        // callers pass them separately to createKeystore and previewKeystore.
        return CreateKeystoreInput.builder()
                .privateKeyEntries(privateKeyEntryInputs)
                .keystoreType(getKeystoreType(configurationValueMap, KEYSTORE_TYPE, DEFAULT_KEYSTORE_TYPE))
                .keystorePassword(getStringValue(configurationValueMap, KEYSTORE_PASSWORD, DEFAULT_KEYSTORE_PASSWORD))
                .certificatesConfigurationGroups(getReferencedConfigurationGroupAsValue(configurationValueMap, KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS_SOURCE))
                .certificatesFilterRegex(getStringValue(configurationValueMap, KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS_FILTER_REGEX, null))
                .build();
    }

    /**
     * Both branches prepare data with prepareKeystoreData, so private key entries are converted
     * and validated even when building a truststore. createTruststore then uses only the
     * certificates. The hash comes from the KeystoreData, not from the serialised bytes.
     */
    public KeystoreDataWithHashDo createKeystore(CreateKeystoreInput createKeystoreInput, List<CertificateEntryInput> caCertificates) {
        if (createKeystoreInput.isKeystore()) {
            KeystoreData keystoreData = keyStoreCreateService.prepareKeystoreData(createKeystoreInput.getKeystoreType(),
                    createKeystoreInput.getKeystorePassword(),
                    createKeystoreInput.getPrivateKeyEntries(),
                    caCertificates);
            byte[] keystore = keyStoreCreateService.createKeystore(keystoreData);
            String hash = hashCalculator.calculateHash(keystoreData);
            return KeystoreDataWithHashDo.of(keystore, hash);
        } else {
            KeystoreData keystoreData = keyStoreCreateService.prepareKeystoreData(createKeystoreInput.getKeystoreType(),
                    createKeystoreInput.getKeystorePassword(),
                    createKeystoreInput.getPrivateKeyEntries(),
                    caCertificates);
            byte[] truststore = keyStoreCreateService.createTruststore(keystoreData);
            String hash = hashCalculator.calculateHash(keystoreData);
            return KeystoreDataWithHashDo.of(truststore, hash);
        }
    }

    public KeystoreData previewKeystore(CreateKeystoreInput createKeystoreInput, List<CertificateEntryInput> caCertificates) {
        if (createKeystoreInput.isKeystore()) {
            return keyStoreCreateService.prepareKeystoreData(createKeystoreInput.getKeystoreType(),
                    createKeystoreInput.getKeystorePassword(),
                    createKeystoreInput.getPrivateKeyEntries(),
                    caCertificates);
        } else {
            // Unlike createKeystore, this branch uses prepareTruststoreData. The preview therefore
            // carries no private key entries, and only CA aliases are checked for uniqueness.
            return keyStoreCreateService.prepareTruststoreData(createKeystoreInput.getKeystoreType(),
                    createKeystoreInput.getKeystorePassword(),
                    caCertificates);
        }
    }

    private Collection<String> getAliases(Map<String, ConfigurationValue<?>> configurationValues) {
        // find accepts a match anywhere in the key, and group 1 is taken as the alias. Keys that
        // do not match are skipped.
        return configurationValues.keySet().stream()
                .map(PRIVATE_KEYS_XXX_ALIAS_PATTERN::matcher)
                .filter(Matcher::find)
                .map(matcher -> matcher.group(1))
                .collect(toSet());
    }

    PrivateKeyEntryInput getPrivateKeyEntryInput(Map<String, ConfigurationValue<?>> configurationValueMap, String alias) {
        final String certificatePem = getStringValueFromEntryWithAlias(configurationValueMap, PRIVATE_KEYS_XXX_CERTIFICATE_TEMPLATE, alias);
        final String encryptedKeyPassword = getStringValueFromEntryWithAlias(configurationValueMap, PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_TEMPLATE, alias);
        final String keyPem = getStringValueFromEntryWithAlias(configurationValueMap, PRIVATE_KEYS_XXX_KEY_TEMPLATE, alias);
        final String keyEncryptionPassword = getStringValueFromEntryWithAlias(configurationValueMap, PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_TEMPLATE, alias);

        return PrivateKeyEntryInput.builder()
                .encryptedPrivateKeyPassword(encryptedKeyPassword)
                .privateKeyEncryptionPassword(keyEncryptionPassword)
                .keyPem(keyPem)
                .alias(alias)
                .certificatePem(certificatePem)
                .build();
    }

    private String getStringValue(Map<String, ConfigurationValue<?>> configurationValues, String key, String defaultValue) {
        ConfigurationValue<?> configurationValue = configurationValues.get(key);

        // A key that is present with a null value returns null rather than the default.
        if (configurationValue != null) {
            return configurationValue.getValue();
        }

        return defaultValue;
    }

    private String getStringValueFromEntryWithAlias(Map<String, ConfigurationValue<?>> configurationValues, String keyWithAliasPlaceholder, String alias) {
        // The alias is put into the template with String.formatted, so the template's format
        // specifiers decide where it goes. A missing key returns null, which leaves that builder
        // field null.
        String keyWithAlias = keyWithAliasPlaceholder.formatted(alias);
        ConfigurationValue<?> configurationValue = configurationValues.get(keyWithAlias);

        if (configurationValue != null) {
            return configurationValue.getValue();
        }
        return null;
    }

    private KeyStoreType getKeystoreType(Map<String, ConfigurationValue<?>> configurationValues, String key, KeyStoreType defaultType) {
        ConfigurationValue<?> configurationValue = configurationValues.get(key);

        // Unlike getStringValue, a present key with a null value falls back to the default type.
        // valueOf needs the exact enum constant name, case included. Any other text becomes a
        // technical exception listing the allowed values.
        if (configurationValue != null && configurationValue.getValue() != null) {
            try {
                return KeyStoreType.valueOf(configurationValue.getValue());
            } catch (Exception e) {
                throw MelvoTiaTechnicalException.technicalException(KeyStoreProblemCodes.KEYSTORE_TYPE_INVALID, new String[0],
                        "Expected configurationValue {} to have value {} but was {}",
                        configurationValue.getConfigurationNodeKey().getKey(),
                        KeyStoreType.values(),
                        configurationValue.getValue());
            }
        }
        return defaultType;
    }

    private List<ConfigurationGroupId> getReferencedConfigurationGroupAsValue(Map<String, ConfigurationValue<?>> configurationValues, String key) {
        ConfigurationValue<?> configurationValue = configurationValues.get(key);

        // A missing key means no referenced groups rather than an error.
        if (configurationValue == null) {
            return List.of();
        }

        if (ConfigurationValueType.CONFIGURATION_GROUP.equals(configurationValue.getConfigurationValueType())) {
            // A null array yields an empty list. List.of throws NullPointerException if the array
            // contains a null element. A value of any other type falls through to the exception
            // below.
            ConfigurationGroupId[] configurationGroupIds = (ConfigurationGroupId[]) configurationValue.getTypedValue();
            return configurationGroupIds == null ? List.of() : List.of(configurationGroupIds);
        }

        throw MelvoTiaTechnicalException.technicalException(KeyStoreProblemCodes.KEYSTORE_SYSTEM_INVALID_CONFIGURATION_GROUPS_VALUE,
                new String[0],
                "Expected configurationValue {} to be of type {} but was {}",
                configurationValue.getConfigurationNodeKey().getKey(),
                ConfigurationValueType.CONFIGURATION_GROUP,
                configurationValue.getConfigurationValueType());
    }
}

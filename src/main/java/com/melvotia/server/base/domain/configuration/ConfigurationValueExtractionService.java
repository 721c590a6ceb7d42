/*
 * Reads values out of configuration values by node key: getConfigurationValuesByKey builds the
 * lookup map that each getter takes, keyed by the node key's string. An absent key gives an empty
 * list or null. The group and boolean getters check the value type first and throw a technical
 * exception on a mismatch. The string getter returns the raw value for any type.
 */
package com.melvotia.server.base.domain.configuration;

import static com.melvotia.server.base.domain.configuration.ConfigurationValueProblemCodes.CONFIGURATION_VALUE_INVALID_BOOLEAN;
import static com.melvotia.server.base.domain.configuration.ConfigurationValueProblemCodes.CONFIGURATION_VALUE_INVALID_CONFIGURATION_GROUPS_VALUE;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
@SuppressWarnings({"PMD.ClassWithOnlyPrivateConstructorsShouldBeFinal", "PMD.TooManyMethods"})
public class ConfigurationValueExtractionService {

    // Collectors.toMap throws IllegalStateException when two values share a key string, so the
    // list must hold each node key at most once.
    public Map<String, ConfigurationValue<?>> getConfigurationValuesByKey(List<ConfigurationValue<?>> configurationValues) {
        return configurationValues
                .stream()
                .collect(Collectors.toMap(configValue -> configValue.getConfigurationNodeKey().getKey(), configValue -> configValue));
    }

    public List<ConfigurationGroupId> getReferencedConfigurationGroupAsValue(Map<String, ConfigurationValue<?>> configurationValues, String key) {
        var configurationValue = configurationValues.get(key);
        if (configurationValue == null) {
            return List.of();
        }

        // Any type other than CONFIGURATION_GROUP falls through to the exception below, whose
        // message names the key, the expected type and the actual type.
        if (ConfigurationValueType.CONFIGURATION_GROUP.equals(configurationValue.getConfigurationValueType())) {
            // getTypedValue never puts nulls into the array, but gives null for a null value.
            ConfigurationGroupId[] configurationGroupIds = (ConfigurationGroupId[]) configurationValue.getTypedValue();
            return configurationGroupIds == null ? List.of() : List.of(configurationGroupIds);
        }

        throw MelvoTiaTechnicalException.technicalException(
                CONFIGURATION_VALUE_INVALID_CONFIGURATION_GROUPS_VALUE,
                new String[0],
                "Expected configurationValue {} to be of type {} but was {}",
                configurationValue.getConfigurationNodeKey().getKey(),
                ConfigurationValueType.CONFIGURATION_GROUP,
                configurationValue.getConfigurationValueType());
    }

    // Returns null rather than false for an absent key, so unboxing the result without a check
    // would throw NullPointerException.
    public Boolean getBooleanValue(Map<String, ConfigurationValue<?>> configurationValues, String key) {
        var configurationValue = configurationValues.get(key);
        if (configurationValue == null) {
            return null;
        }
        if (ConfigurationValueType.BOOLEAN.equals(configurationValue.getConfigurationValueType())) {
            return (Boolean) configurationValue.getTypedValue();
        }

        throw MelvoTiaTechnicalException.technicalException(CONFIGURATION_VALUE_INVALID_BOOLEAN, configurationValue.getValue(), key);
    }


    // There is no type check here: the raw string comes back whatever the value type, and null
    // when the key is absent.
    public String getStringValue(Map<String, ConfigurationValue<?>> configurationValues, String key) {
        var configurationValue = configurationValues.get(key);
        if (configurationValue == null) {
            return null;
        }

        return configurationValue.getValue();
    }

}

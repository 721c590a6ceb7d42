package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.binary.BinaryId;
import com.melvotia.server.base.domain.configuration.filter.ConfigurationValueFilterFields;
import com.melvotia.server.base.domain.configuration.weight.ConfigurationValueWeightFields;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.environment.Environment;
import com.melvotia.server.base.domain.security.ConfigurationValuePermissionParams;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Configuration values contain the concrete value data. Grouped by group, environment and version, the values are
 * stored as String. To access values as a typed object, use {@link ConfigurationValue#getTypedValue()}
 *
 *
 */
public interface ConfigurationValue<T> extends ConfigurationValueFilterFields, ConfigurationValueWeightFields, Serializable, ConfigurationValuePermissionParams {

    ConfigurationValueId getConfigurationValueId();

    ConfigurationNode getConfigurationNode();

    default ConfigurationNodeKey getConfigurationNodeKey() {
        return getConfigurationNode().getConfigurationNodeKey();
    }

    VersionedConfigurationGroupId getVersionedConfigurationGroupId();

    ConfigurationGroupId getConfigurationGroupId();

    ConfigurationGroupKey getConfigurationGroupKey();

    ConfigurationGroup getConfigurationGroup();

    VersionedConfigurationGroup getVersionedConfigurationGroup();

    String getValue();

    /**
     * Returns the values as an Object, depending on the type of the configuration values (see {@link #getConfigurationValueType()}).
     * <ul>
     *     <li>String -> String</li>
     *     <li>Multiline String -> String</li>
     *     <li>Template -> String</li>
     *     <li>Regex -> String</li>
     *     <li>Enum -> String</li>
     *     <li>API Key -> String</li>
     *     <li>Export -> String</li>
     *     <li>Key Store -> String</li>
     *     <li>Certificate -> String</li>
     *     <li>Private Key -> String</li>
     *     <li>Integer -> Integer</li>
     *     <li>Number -> Number</li>
     *     <li>Boolean -> Boolean</li>
     *     <li>Configuration Group -> {@link ConfigurationGroupId}[]</li>
     *     <li>Binary -> {@link BinaryId}</li>
     * </ul>
     */
    default T getTypedValue() {
        // A null value gives null for every type, before the type is even looked at.
        String stringValue = getValue();
        if (stringValue == null) {
            return null;
        }
        return switch (getConfigurationValueType()) {
            case STRING, MULTILINE_STRING, TEMPLATE, REGEX, ENUM, API_KEY_TYPE, EXPORT_TYPE, KEYSTORE_TYPE,
                 CERTIFICATE, PRIVATE_KEY -> (T) getValue();
            // An empty or whitespace-only integer gives null, while other text that is not a
            // number throws NumberFormatException.
            case INTEGER -> StringUtils.isBlank(stringValue) ? null : (T) Integer.valueOf(stringValue.trim());
            // A blank number is not caught here and is passed on to createNumber.
            case NUMBER -> (T) NumberUtils.createNumber(stringValue.trim());
            // Anything other than "true" in any case, including " true" with spaces, is false.
            case BOOLEAN -> (T)Boolean.valueOf("true".equalsIgnoreCase(stringValue));
            case CONFIGURATION_GROUP -> {
                // Returns an empty array rather than null. Empty entries between commas are
                // dropped, so "a,,b" yields two ids.
                if (stringValue.trim().isEmpty()) {
                    yield (T) new ConfigurationGroupId[0];
                } else {
                    ConfigurationGroupId[] configurationGroupIds = Stream.of(stringValue.split(","))
                            .map(String::strip)
                            .filter(s -> !s.isEmpty())
                            .map(ConfigurationGroupId::parse).toArray(ConfigurationGroupId[]::new);
                    yield (T) configurationGroupIds;
                }
            }
            case BINARY -> (T) BinaryId.parse(stringValue);
            // A type not listed above throws here instead of returning the raw string.
            default -> throw new IllegalArgumentException("Unsupported configuration value type " + getConfigurationValueType());
        };
    }

    ConfigurationValueType getConfigurationValueType();

    Map<String, String> getAdditionalParameters();

    boolean isSecured();

    Environment getEnvironment();

    ZonedDateTime getLastUpdatedAt();

    String getLastChangeBy();

}

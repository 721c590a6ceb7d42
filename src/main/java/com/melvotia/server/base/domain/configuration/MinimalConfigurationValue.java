/*
 * Represents one configuration value that also serves as its own configuration node, configuration
 * group and versioned configuration group, so asking for any of those returns this same object.
 * The plain value lives only in memory. setValue stores it together with its encrypted form, and
 * getValue rebuilds it from the encrypted form whenever the plain field is null. Because the plain
 * field is transient, a serialized and restored instance carries only the encrypted text and
 * decrypts it again on its next read. Members with no backing data return fixed answers, and
 * asking for a default assembly id throws.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.environment.Environment;
import com.melvotia.server.base.domain.security.AesEncryptionServiceAccessor;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lightweight {@link ConfigurationValue} that acts as its own configuration node, configuration group, versioned
 * configuration group and environment. The plain value is decrypted lazily from the encrypted value. Subclasses
 * add the tenant the value belongs to.
 *
 * @param <T> type of the configuration value
 */
@Data
@EqualsAndHashCode(callSuper = true)
public abstract class MinimalConfigurationValue<T> extends ConfigurationValueRestrictions implements ConfigurationValue<T>, ConfigurationNode, ConfigurationGroup, VersionedConfigurationGroup, Environment, Serializable {

    private ConfigurationValueId configurationValueId;

    private ConfigurationNodeId configurationNodeId;
    private ConfigurationNodeKey configurationNodeKey;

    private ConfigurationGroupId configurationGroupId;
    private ConfigurationGroupKey configurationGroupKey;

    private VersionedConfigurationGroupId versionedConfigurationGroupId;

    /**
     * Cache of the decrypted text; null means the next getValue must rebuild it from
     * encryptedValue.
     */
    private transient String value;
    /**
     * The form that persists across serialization and that getValue decrypts when the cache is
     * empty.
     */
    private String encryptedValue;

    private ConfigurationValueType configurationValueType;

    private Map<String, String> additionalParameters;

    private boolean secured;

    private ZonedDateTime lastUpdatedAt;

    @Override
    public ConfigurationNode getConfigurationNode() {
        return this;
    }

    @Override
    public ConfigurationGroup getConfigurationGroup() {
        return this;
    }

    @Override
    public VersionedConfigurationGroup getVersionedConfigurationGroup() {
        return this;
    }

    /**
     * Returns this only when an environment id is set, so an instance without one reports no
     * environment rather than an empty one.
     */
    @Override
    public Environment getEnvironment() {
        if (getEnvironmentId() != null) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public String getValue() {
        // A null cache triggers decryption and the result is kept for later calls; if decryption
        // itself yields null, every call decrypts again.
        if (value == null) {
            value = AesEncryptionServiceAccessor.decryptString(getEncryptedValue());
            return value;
        } else {
            return value;
        }
    }

    /**
     * Writes the cache and the encrypted text together; setEncryptedValue on its own does not
     * clear the cache, so an earlier plain value would still be returned.
     */
    public void setValue(String value) {
        this.value = value;
        setEncryptedValue(AesEncryptionServiceAccessor.encryptString(value));
    }

    @Override
    public ConfigurationAssemblyId getDefaultAssemblyId() {
        // Throws on every call, so code handling these values must not ask them for a default
        // assembly id.
        throw new IllegalStateException("Default assembly id should not be requested here");
    }

    @Override
    public boolean isDeprecated() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getLastChangeBy() {
        return null;
    }
}

/*
 * Holds one stored configuration value as a single immutable object that acts as the value, its
 * node and its environment at once. getConfigurationNode and getEnvironment both return this same
 * instance, so node and environment data come from the fields below. The overrides map interface
 * names onto the shorter field names. The plain value handed out by getValue is derived from
 * encryptedValue, not read from the value field.
 */
package com.melvotia.server.ha.infrastructure.inmemory;

import com.melvotia.server.base.domain.configuration.ConfigurationNode;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeId;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueId;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.environment.Environment;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.security.AesEncryptionServiceAccessor;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates a constructor taking every final field in declaration order, so adding or
 * reordering fields changes that signature for all callers; equals and hashCode cover every field.
 */
@Data
public final class HaConfigurationValueStore<T> implements ConfigurationValue<T>, ConfigurationNode, Environment {

    private final TenantId tenantId;
    private final ConfigurationValueId id;
    private final ConfigurationNodeKey nodeKey;
    private final ConfigurationNodeId nodeId;
    private final ConfigurationValueType type;
    private final String description;
    private final boolean deprecated;
    private final ConfigurationAssemblyId assemblyId;
    private final VersionedConfigurationGroupId versionedConfigurationGroupId;
    private final ConfigurationGroupId configurationGroupId;
    private final ConfigurationGroupKey configurationGroupKey;
    private final String encryptedValue;
    /**
     * getValue does not return this field, because Lombok skips generating a getter when getValue
     * is declared explicitly.
     */
    private final String value;
    /**
     * final fixes only the reference, and the generated getter returns this same map, so changes
     * made through it show up in this object.
     */
    private final Map<String, String> additionalParameters;
    private final boolean secured;
    private final EnvironmentId environmentId;
    private final EnvironmentKey environmentKey;
    private final ZonedDateTime validFrom;
    private final ZonedDateTime validTo;
    private final Version versionFrom;
    private final Version versionTo;
    private final String context;
    private final List<String> labels;
    private final OffsetDateTime lastChange;
    private final String lastChangeBy;

    @Override
    public ConfigurationValueId getConfigurationValueId() {
        return id;
    }

    @Override
    public ConfigurationNode getConfigurationNode() {
        // No separate node object exists; the node's key and id are this object's nodeKey and
        // nodeId.
        return this;
    }

    @Override
    public ConfigurationNodeKey getConfigurationNodeKey() {
        return nodeKey;
    }

    @Override
    public ConfigurationValueType getConfigurationValueType() {
        return type;
    }

    @Override
    public ConfigurationNodeId getConfigurationNodeId() {
        return nodeId;
    }

    // Decrypted from the stored encrypted value on every access
    @Override
    public String getValue() {
        // The result depends only on encryptedValue, read through its generated getter.
        return AesEncryptionServiceAccessor.decryptString(getEncryptedValue());
    }

    @Override
    public Environment getEnvironment(){
        return this;
    }

    @Override
    public ZonedDateTime getLastUpdatedAt(){
        // Throws NullPointerException if lastChange is null; the zone of the result is the stored
        // fixed offset, so +02:00 stays an offset rather than becoming a region zone.
        return this.lastChange.toZonedDateTime();
    }
}

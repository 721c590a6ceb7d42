/*
 * Identifies a configuration value aggregate by a UUID that JPA embeds in the owning row. In JSON
 * it appears as the bare UUID string: @JsonValue sits on the getter and parse reads it back. A
 * version number can travel with the id, but it is transient and JSON-ignored, so only the UUID is
 * persisted, serialized or compared. Lombok's generated equals and hashCode skip transient fields,
 * so two ids with the same UUID and different versions are equal.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.common.AggregateId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Embeddable
@Data
@EqualsAndHashCode
@RequiredArgsConstructor
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class ConfigurationValueId implements AggregateId {

    /**
     * Stored in a column of database type uuid that is never updated after insert, so the identity
     * stays fixed once the row exists.
     */
    @NotNull
    @JsonIgnore
    @Column(name = "configuration_value_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    @Getter(onMethod_ = @JsonValue)
    private final UUID configurationValueUuid;

    @Setter
    @JsonIgnore
    private transient Long version;

    /**
     * Gives each new id a freshly generated UUID, with version left null.
     */
    public ConfigurationValueId() {
        this.configurationValueUuid = generateUuid();
    }

    /**
     * Reuses the UUID of an existing id and attaches a version; a null domainId fails with a
     * NullPointerException on field access.
     */
    public ConfigurationValueId(ConfigurationValueId domainId, Long version) {
        this.configurationValueUuid = domainId.configurationValueUuid;
        this.version = version;
    }

    @JsonCreator
    public static ConfigurationValueId parse(String id) {
        // UUID.fromString throws IllegalArgumentException on malformed text; the id returned here
        // has no version.
        return new ConfigurationValueId(UUID.fromString(id));
    }

    public static ConfigurationValueId parseWithVersion(String id, Long version) {
        return new ConfigurationValueId(UUID.fromString(id), version);
    }

    public static ConfigurationValueId fromUuid(UUID uuid) {
        return new ConfigurationValueId(uuid);
    }

    @Override
    public UUID getId() {
        return getConfigurationValueUuid();
    }

    @Override
    public String toString() {
        // Returns the same bare UUID text that JSON serialization produces.
        return configurationValueUuid.toString();
    }
}

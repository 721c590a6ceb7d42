/*
 * Identifier for a configuration assembly. It wraps a UUID, embedded into the owning entity as a
 * column, plus an optional version that is never persisted or serialized. JSON reads and writes it
 * as the bare UUID string.
 */
package com.melvotia.server.base.domain.configurationassembly;

import com.melvotia.server.base.domain.common.AggregateId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.UUID;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Embeddable
@Data
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class ConfigurationAssemblyId implements AggregateId {

    @Column(name = "configuration_assembly_uuid", columnDefinition = "uuid", length = 36, nullable = false, updatable = false)
    @NotNull
    @JsonIgnore
    private final UUID configurationAssemblyUuid;

    /**
     * Transient, so Lombok's generated equals and hashCode leave it out: two ids with the same
     * UUID but different versions compare equal.
     */
    @JsonIgnore
    @Setter
    transient private Long version;

    /**
     * Creates an id for a new assembly, with the UUID from generateUuid() and no version.
     */
    public ConfigurationAssemblyId() {
        configurationAssemblyUuid = generateUuid();
    }

    /**
     * Copies the UUID of an existing id and attaches a version to it.
     */
    ConfigurationAssemblyId(ConfigurationAssemblyId domainId, Long version) {
        configurationAssemblyUuid = domainId.configurationAssemblyUuid;
        this.version = version;
    }

    /**
     * UUID.fromString throws IllegalArgumentException for text that is not a UUID.
     */
    @JsonCreator
    public static ConfigurationAssemblyId parse(String id) {
        return new ConfigurationAssemblyId(UUID.fromString(id));
    }

    public static ConfigurationAssemblyId parseWithVersion(String id, Long version) {
        return new ConfigurationAssemblyId(UUID.fromString(id), version);
    }

    public static ConfigurationAssemblyId fromUuid(UUID uuid) {
        return new ConfigurationAssemblyId(uuid);
    }

    @Override
    public UUID getId() {
        return getConfigurationAssemblyUuid();
    }

    @JsonValue
    public UUID getConfigurationAssemblyUuid() {
        return configurationAssemblyUuid;
    }

    /**
     * Replaces the Lombok toString so that the id prints as the bare UUID, without the version.
     */
    @Override
    public String toString() {
        return configurationAssemblyUuid.toString();
    }
}

/*
 * Wraps the UUID that identifies a configuration group so it can serve both as a JPA embedded key
 * and as a JSON value, with an optional version carried beside it. Instances come from the
 * no-argument constructor with a generated UUID, from parse or parseWithVersion on a UUID string,
 * or from fromUuid. JSON writes only the bare UUID and reads it back through parse, so a version
 * never survives a JSON round trip.
 */
package com.melvotia.server.base.domain.configurationgroup;

import com.melvotia.server.base.domain.common.AggregateId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.UUID;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Identification of a configuration group.
 */
@EqualsAndHashCode
@Embeddable
public class ConfigurationGroupId implements AggregateId {

    /**
     * Assigned once in every constructor; the column is also not updatable, so a stored group
     * keeps its UUID.
     */
    @NotNull
    @JsonIgnore
    @Column(name = "configuration_group_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    private final UUID configurationGroupUuid;

    /**
     * Declared transient, so JPA does not persist it and Lombok's equals and hashCode skip it: two
     * ids with the same UUID are equal whatever their versions.
     */
    @Getter
    @JsonIgnore
    @Setter
    private transient Long version;

    protected ConfigurationGroupId(UUID id) {
        configurationGroupUuid = id;
    }

    protected ConfigurationGroupId(UUID id, Long version) {
        configurationGroupUuid = id;
        this.version = version;
    }

    /**
     * Draws a fresh UUID from generateUuid, supplied by AggregateId, and also gives JPA the
     * no-argument constructor it requires.
     */
    public ConfigurationGroupId() {
        configurationGroupUuid = generateUuid();
    }

    /**
     * Lets code in this package reuse an existing id's UUID while attaching a different version.
     */
    ConfigurationGroupId(ConfigurationGroupId domainId, Long version) {
        configurationGroupUuid = domainId.configurationGroupUuid;
        this.version = version;
    }

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string, so bad JSON input
     * fails here; the result has a null version.
     */
    @JsonCreator
    public static ConfigurationGroupId parse(String id) {
        return new ConfigurationGroupId(UUID.fromString(id));
    }

    public static ConfigurationGroupId parseWithVersion(String id, Long version) {
        return new ConfigurationGroupId(UUID.fromString(id), version);
    }

    public static ConfigurationGroupId fromUuid(UUID uuid) {
        return new ConfigurationGroupId(uuid);
    }

    @JsonValue
    public UUID getConfigurationGroupUuid() {
        return configurationGroupUuid;
    }

    @Override
    public UUID getId() {
        return getConfigurationGroupUuid();
    }

    @Override
    public String toString() {
        return configurationGroupUuid.toString();
    }
}

/*
 * Embeddable identifier for configuration nodes, backed by a UUID column. It also carries a
 * version that is neither persisted nor written to JSON. In JSON the id is the bare UUID string,
 * and parse rebuilds it from that string. The UUID is final and set in every constructor. The
 * version is filled in only by the no-arg and versioned constructors.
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
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Embeddable
@Getter
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor(access = AccessLevel.PROTECTED)
@Setter
@EqualsAndHashCode
public class ConfigurationNodeId implements AggregateId {

    /**
     * Written as a uuid column that cannot be updated, so an id never changes once stored.
     */
    @NotNull
    @JsonIgnore
    @Column(name = "configuration_node_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    @JsonValue
    private final UUID configurationNodeUuid;

    /**
     * Transient, so JPA does not store it. Lombok's equals and hashCode skip transient fields, so
     * two ids with the same UUID but different versions are equal.
     */
    @JsonIgnore
    private transient Long version;


    /**
     * Creates a fresh id with version 0.
     */
    public ConfigurationNodeId() {
        this.configurationNodeUuid = generateUuid();
        this.version = 0L;
    }

    /**
     * Keeps the UUID of the given id but attaches a new version. The given id must not be null.
     */
    public ConfigurationNodeId(ConfigurationNodeId domainId, Long version) {
        this.configurationNodeUuid = domainId.configurationNodeUuid;
        this.version = version;
    }

    /**
     * Leaves the version null. UUID.fromString throws IllegalArgumentException for text that is
     * not a UUID.
     */
    @JsonCreator
    public static ConfigurationNodeId parse(String id) {
        return new ConfigurationNodeId(UUID.fromString(id));
    }

    public static ConfigurationNodeId parseWithVersion(String id, Long version) {
        return new ConfigurationNodeId(UUID.fromString(id), version);
    }

    public static ConfigurationNodeId fromUuid(UUID uuid) {
        return new ConfigurationNodeId(uuid);
    }

    @Override
    public UUID getId() {
        return this.getConfigurationNodeUuid();
    }

    /**
     * Prints only the UUID, so the output round-trips through parse while the version is lost.
     */
    public String toString() {
        return this.configurationNodeUuid.toString();
    }
}

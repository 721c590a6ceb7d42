/*
 * Wraps the UUID of one version of a configuration group for use as a JPA embedded key and as a
 * JSON value, mirroring ConfigurationGroupId but mapped to its own column. A versioned id is built
 * with a generated UUID, parsed from a string with or without a version, or wrapped around an
 * existing UUID. Only the UUID goes into JSON and comes back through parse, so the version field
 * is lost on that path.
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
 * Identification of a versioned configuration group.
 */
@EqualsAndHashCode
@Embeddable
public class VersionedConfigurationGroupId implements AggregateId {

    /**
     * Mapped to configuration_group_versioned_uuid and marked not updatable; every constructor
     * sets it exactly once.
     */
    @NotNull
    @JsonIgnore
    @Column(name = "configuration_group_versioned_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    private final UUID versionedConfigurationGroupUuid;

    /**
     * Transient and ignored by JSON, so it is neither persisted nor compared: Lombok's equals and
     * hashCode leave transient fields out.
     */
    @Getter
    @JsonIgnore
    @Setter
    private transient Long version;

    protected VersionedConfigurationGroupId(UUID id) {
        versionedConfigurationGroupUuid = id;
    }

    protected VersionedConfigurationGroupId(UUID id, Long version) {
        versionedConfigurationGroupUuid = id;
        this.version = version;
    }

    /**
     * Uses generateUuid from AggregateId for a fresh identifier; this public no-argument form also
     * serves JPA.
     */
    public VersionedConfigurationGroupId() {
        versionedConfigurationGroupUuid = generateUuid();
    }

    /**
     * Package-private copy that keeps the source id's UUID but replaces its version.
     */
    VersionedConfigurationGroupId(VersionedConfigurationGroupId domainId, Long version) {
        versionedConfigurationGroupUuid = domainId.versionedConfigurationGroupUuid;
        this.version = version;
    }

    /**
     * Malformed input makes UUID.fromString throw IllegalArgumentException; the version starts as
     * null.
     */
    @JsonCreator
    public static VersionedConfigurationGroupId parse(String id) {
        return new VersionedConfigurationGroupId(UUID.fromString(id));
    }

    public static VersionedConfigurationGroupId parseWithVersion(String id, Long version) {
        return new VersionedConfigurationGroupId(UUID.fromString(id), version);
    }

    public static VersionedConfigurationGroupId fromUuid(UUID uuid) {
        return new VersionedConfigurationGroupId(uuid);
    }

    /**
     * Serialized as the bare UUID, which parse accepts again as a string.
     */
    @JsonValue
    public UUID getVersionedConfigurationGroupUuid() {
        return versionedConfigurationGroupUuid;
    }

    @Override
    public UUID getId() {
        return getVersionedConfigurationGroupUuid();
    }

    @Override
    public String toString() {
        return versionedConfigurationGroupUuid.toString();
    }
}

/*
 * Identifies a binary by one UUID, stored in the embedded binary_uuid column and exchanged in JSON
 * as the bare UUID through getBinaryUuid and parse. The version is skipped by JPA and JSON. As a
 * transient field it is also left out of Lombok's equals and hashCode, so identity rests on the
 * UUID alone.
 */
package com.melvotia.server.base.domain.binary;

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
import org.apache.commons.lang3.StringUtils;

@Embeddable
@EqualsAndHashCode
public class BinaryId implements AggregateId {

    @NotNull
    @JsonIgnore
    @Column(name = "binary_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    private final UUID binaryUuid;

    @JsonIgnore
    @Getter
    @Setter
    private transient Long version;

    public BinaryId() {
        this.binaryUuid = generateUuid();
    }

    /**
     * Copies the UUID of an existing id and attaches a version, leaving the source id unchanged.
     */
    public BinaryId(BinaryId domainId, Long version) {
        this.binaryUuid = domainId.binaryUuid;
        this.version = version;
    }

    protected BinaryId(final UUID binaryUuid) {
        this.binaryUuid = binaryUuid;
    }

    protected BinaryId(final UUID binaryUuid, final Long version) {
        this.binaryUuid = binaryUuid;
        this.version = version;
    }

    @JsonCreator
    public static BinaryId parse(String id) {
        // Null, empty or whitespace-only text yields null instead of an exception, so a blank JSON
        // value becomes no id. Any other malformed text still throws IllegalArgumentException from
        // UUID.fromString, and parseWithVersion does no blank check at all.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        return new BinaryId(UUID.fromString(id));
    }

    public static BinaryId parseWithVersion(String id, Long version) {
        return new BinaryId(UUID.fromString(id), version);
    }

    @Override
    public UUID getId() {
        return getBinaryUuid();
    }

    @JsonValue
    public UUID getBinaryUuid() {
        return binaryUuid;
    }

    @Override
    public String toString() {
        return binaryUuid.toString();
    }
}

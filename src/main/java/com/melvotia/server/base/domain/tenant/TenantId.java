/*
 * Identifies a tenant by a UUID that is stored in the uuid column tenant_uuid and serialized to
 * JSON as the bare UUID, parsed back from its string form. A version can ride along with the id;
 * it is transient, so it is neither persisted nor part of equals and hashCode.
 */
package com.melvotia.server.base.domain.tenant;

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

@Embeddable
@EqualsAndHashCode
@Data
@RequiredArgsConstructor
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class TenantId implements AggregateId {

    @NotNull
    @JsonIgnore
    @Column(name="tenant_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    @Getter(onMethod_ = {@JsonValue})
    private final UUID tenantUuid;

    @JsonIgnore
    private transient Long version;

    /**
     * The no-argument constructor takes its id from generateUuid rather than leaving it null.
     */
    public TenantId() {
        this.tenantUuid = generateUuid();
    }

    TenantId(TenantId tenantId, Long version) {
        this.tenantUuid = tenantId.tenantUuid;
        this.version = version;
    }

    @JsonCreator
    public static TenantId parse(String id) {
        // UUID.fromString throws IllegalArgumentException for text that is not a UUID.
        return new TenantId(UUID.fromString(id));
    }

    public static TenantId parseWithVersion(String id, Long version) {
        return new TenantId(UUID.fromString(id), version);
    }

    public static TenantId fromUuid(UUID uuid) {
        return new TenantId(uuid);
    }

    @Override
    public UUID getId() {
        return getTenantUuid();
    }

    @Override
    public String toString() {
        return tenantUuid.toString();
    }
}

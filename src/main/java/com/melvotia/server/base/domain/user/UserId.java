/*
 * Wraps a UUID as the embeddable identifier of a user, stored in a non-updatable uuid column and
 * written to JSON as the bare UUID through its getter, with parse as the JSON creator. A version
 * may ride along, but JPA and JSON both leave it out.
 */
package com.melvotia.server.base.domain.user;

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

@Getter
@EqualsAndHashCode
@Embeddable
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class UserId implements AggregateId {

    @NotNull
    @JsonIgnore
    @Getter(onMethod_ = @JsonValue)
    @Column(name = "user_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    private final UUID userUuid;

    /**
     * Transient, so Lombok's equals and hashCode skip it: two ids with the same UUID but different
     * versions are equal.
     */
    @JsonIgnore
    @Setter
    private transient Long version;

    public UserId() {
        this.userUuid = generateUuid();
    }

    /**
     * Takes only the UUID from domainId, dropping domainId's own version in favour of the
     * argument.
     */
    public UserId(UserId domainId, Long version) {
        this.userUuid = domainId.userUuid;
        this.version = version;
    }

    @JsonCreator
    public static UserId parse(String id) {
        // UUID.fromString throws IllegalArgumentException on malformed text; version stays null
        // here.
        return new UserId(UUID.fromString(id));
    }

    public static UserId parseWithVersion(String id, Long version) {
        return new UserId(UUID.fromString(id), version);
    }

    @Override
    public UUID getId() {
        return this.getUserUuid();
    }

    @Override
    public String toString() {
        // Gives the canonical UUID text that parse accepts back.
        return this.userUuid.toString();
    }
}

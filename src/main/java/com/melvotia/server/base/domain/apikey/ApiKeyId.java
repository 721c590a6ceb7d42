/*
 * Identifies an API key by a single UUID. The UUID is embedded as the api_key_uuid column and goes
 * to and from JSON as the bare UUID through getApiKeyUuid and parse. A transient version can
 * travel with it for callers that need one. Because that field is transient, Lombok's equals and
 * hashCode leave it out, so two ids are equal when their UUIDs are equal.
 */
package com.melvotia.server.base.domain.apikey;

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

@EqualsAndHashCode
@Embeddable
public class ApiKeyId implements AggregateId {

    @NotNull
    @JsonIgnore
    @Column(name = "api_key_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
    private final UUID apiKeyUuid;

    @JsonIgnore
    @Getter
    @Setter
    private transient Long version;

    public ApiKeyId() {
        // A fresh id takes its UUID from the generateUuid method inherited from AggregateId.
        this.apiKeyUuid = generateUuid();
    }

    ApiKeyId(ApiKeyId domainId, Long version) {
        this.apiKeyUuid = domainId.apiKeyUuid;
        this.version = version;
    }

    protected ApiKeyId(final UUID apiKeyUuid) {
        this.apiKeyUuid = apiKeyUuid;
    }

    protected ApiKeyId(final UUID apiKeyUuid, final Long version) {
        this.apiKeyUuid = apiKeyUuid;
        this.version = version;
    }

    @JsonCreator
    public static ApiKeyId parse(String id) {
        // Malformed text makes UUID.fromString throw IllegalArgumentException, and null text
        // throws NullPointerException. Unlike BinaryId.parse, blank input is not turned into null.
        return new ApiKeyId(UUID.fromString(id));
    }

    public static ApiKeyId parseWithVersion(String id, Long version) {
        return new ApiKeyId(UUID.fromString(id), version);
    }

    @Override
    public UUID getId() {
        return getApiKeyUuid();
    }

    @JsonValue
    public UUID getApiKeyUuid() {
        return apiKeyUuid;
    }

    @Override
    public String toString() {
        return apiKeyUuid.toString();
    }
}

/*
 * Wraps an environment's UUID as a JPA embeddable value that serializes to JSON as the bare UUID
 * through getEnvironmentUuid and deserializes through parse. Lombok equality covers only the final
 * UUID field, because transient fields are excluded. Two ids with the same UUID are therefore
 * equal whatever versions they carry.
 */
package com.melvotia.server.base.domain.environment;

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
public class EnvironmentId implements AggregateId {

  public static final EnvironmentId EMPTY = new EnvironmentId(UUID.fromString("00000000-0000-0000-0000-000000000000"));

  @NotNull
  @JsonIgnore
  @Column(name = "environment_uuid", updatable = false, nullable = false, length = 36, columnDefinition = "uuid")
  private final UUID environmentUuid;

  /**
   * Transient, so neither JPA nor Lombok equality sees it; parseWithVersion and the package
   * constructor set it, while the other paths leave it null.
   */
  @JsonIgnore
  @Getter @Setter
  private transient Long version;

  public EnvironmentId() {
    this.environmentUuid = generateUuid();
  }

  /**
   * Copies only the UUID from the given id and attaches the supplied version, which may differ
   * from the original's.
   */
  EnvironmentId(final EnvironmentId domainId, final Long version) {
    this.environmentUuid = domainId.environmentUuid;
    this.version = version;
  }

  /**
   * A null or empty string yields null rather than an exception, but text that is not a UUID makes
   * UUID.fromString throw IllegalArgumentException.
   */
  @JsonCreator
  public static EnvironmentId parse(String id) {
    if (StringUtils.isEmpty(id)) {
      return null;
    }
    return new EnvironmentId(UUID.fromString(id));
  }

  /**
   * Unlike parse, there is no empty check, so a null id throws from UUID.fromString and an empty
   * one throws IllegalArgumentException.
   */
  public static EnvironmentId parseWithVersion(String id, Long version) {
    return new EnvironmentId(UUID.fromString(id), version);
  }

  public static EnvironmentId fromUuid(UUID uuid) {
      return new EnvironmentId(uuid);
  }

  @Override
  public UUID getId() {
    return getEnvironmentUuid();
  }

  @Override
  public String toString() {
    return environmentUuid.toString();
  }

  protected EnvironmentId(final UUID environmentUuid) {
    this.environmentUuid = environmentUuid;
  }

  protected EnvironmentId(final UUID environmentUuid, final Long version) {
    this.environmentUuid = environmentUuid;
    this.version = version;
  }

  @JsonValue
  public UUID getEnvironmentUuid() {
    return this.environmentUuid;
  }
}

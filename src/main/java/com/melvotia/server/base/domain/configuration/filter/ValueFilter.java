/*
 * Holds the criteria for picking a node value: environment, point in time, version, context and a
 * key pattern. Lombok generates accessors, equality, toString and an all-arguments constructor
 * whose parameters follow the field declaration order.
 */
package com.melvotia.server.base.domain.configuration.filter;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.jackson.ZonedDateTimeDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.ZonedDateTime;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Filter that is applied for finding the correct node value
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ValueFilter {

    @Valid
    private EnvironmentId environmentId;

    /**
     * When read from JSON, validAt goes through the project's own deserializer instead of the
     * default mapping.
     */
    @JsonDeserialize(using = ZonedDateTimeDeserializer.class)
    private ZonedDateTime validAt;

    @Valid
    private Version version;

    private String context;

    private String keyRegex;

}

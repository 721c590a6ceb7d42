/*
 * Selects which configuration values feed a keystore: a required environment plus optional date,
 * version, context and label conditions. Lombok generates getters and setters for every field, so
 * the object stays mutable after it is built.
 */
package com.melvotia.server.base.application.keystore.model;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.jackson.ZonedDateTimeDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.time.ZonedDateTime;
import java.util.List;

import lombok.Data;

@Schema(name = "ValueFilter", description = "Filter conditions for selecting ConfigurationValues.")
@Data
public class ValueFilterDto {
    @Valid
    @Schema(name = "ValueFilter", description = "Filter conditions for selecting ConfigurationValues.", required = true)
    private EnvironmentId environmentId;
    /**
     * validAt is parsed by a custom deserializer rather than by Jackson's default ZonedDateTime
     * handling.
     */
    @JsonDeserialize(using = ZonedDateTimeDeserializer.class)
    @Schema(description = "Filters values by the given date time. If empty, date specific entries will be ignored.")
    private ZonedDateTime validAt;
    @Valid
    @Schema(description = "Filters values by the given version. If empty, version specific entries will be ignored.", type = "string")
    private Version version;
    @Schema(description = "Filters values by the given context. If empty, context specific entries will be ignored.")
    private String context;

    @Schema(description = "Filters values by the given labels. If empty, label specific entries will be ignored.")
    private List<String> labels;
}

/*
 * Represents one configuration value as exchanged through the API: its key, its serialized value,
 * its type and its extra parameters. It also holds metadata on scope, validity and last update.
 * Fields marked hidden are left out of the published API description but remain ordinary
 * properties with Lombok-generated accessors, equals, hashCode and toString. A value is scoped by
 * environment, context, an optional time window and a version range.
 */
package com.melvotia.server.base.application.configuration.model;

import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Schema(name = "ConfigurationValue", description = "Representation of a configuration value.")
@Data
@NoArgsConstructor
@ToString
public class ConfigValueDto {

    @Schema(description = "Key of the configuration value", required = true)
    private String key;

    /**
     * Held as text whatever its type; the type field tells how the text is to be read.
     */
    @Schema(description = "Serialized configuration value", required = true)
    private String value;

    @Schema(description = "Additional configuration params", required = true)
    private Map<String, String> additionalParameters;

    @Schema(description = "Type of the configuration value", required = true)
    private ConfigurationValueType type;

    @Schema(description = "Internal id of the configuration value", required = true, hidden = true)
    private String configurationValueId;

    /**
     * A primitive, so it reads false when never set.
     */
    @Schema(description = "Hint if the attribute as flagged as secured", hidden = true)
    private boolean secured;

    @Schema(description = "For which environment the configuration value is designed. If empty it's default for all", hidden = true)
    private String environment;

    /**
     * Id of the environment, held next to the environment name.
     */
    @Schema(description = "For which environment the configuration value is designed. If empty it's default for all", hidden = true)
    private EnvironmentId environmentId;

    /**
     * These bounds are objects with no default, so either one stays null unless assigned.
     */
    @Schema(description = "From which time on this entry is valid", hidden = true)
    private ZonedDateTime validFrom;

    @Schema(description = "Until which time on this entry is valid", hidden = true)
    private ZonedDateTime validTo;

    /**
     * The schema type is set to string, so the Version object is documented as plain text.
     */
    @Schema(description = "From which version this entry is valid", hidden = true, type = "string")
    private Version versionFrom;

    @Schema(description = "From which version this entry is valid", hidden = true, type = "string")
    private Version versionTo;

    @Schema(description = "To which context this value is bound", hidden = true)
    private String context;

    /**
     * Primitive long that defaults to zero. The three last-update fields are separate, and nothing
     * in this class keeps them in step.
     */
    @Schema(description = "Last update in milliseconds.", hidden = true)
    private long lastUpdateInMilliseconds;

    @Schema(description = "Last update.", hidden = true)
    private LocalDateTime lastUpdate;

    @Schema(description = "Last update (as zoned date time).", hidden = true)
    private ZonedDateTime lastZonedUpdate;

}

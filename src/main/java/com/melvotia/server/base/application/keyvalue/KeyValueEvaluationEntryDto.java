/*
 * Carries one evaluated key/value entry of an assembly to API clients, with Schema annotations
 * describing it in the OpenAPI document. Lombok generates the accessors and the no-argument
 * constructor that data binding needs.
 */
package com.melvotia.server.base.application.keyvalue;

import com.melvotia.server.base.domain.configuration.ConfigurationValueType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One key/value entry an assembly evaluates to.
 */
@Schema(name = "KeyValueEvaluationEntry", description = "One key/value entry of an assembly.")
@Data
@NoArgsConstructor
public class KeyValueEvaluationEntryDto {

    @Schema(description = "Key of the entry, without the assembly's key prefix")
    private String key;

    @Schema(description = "Description of the configuration node")
    private String description;

    private boolean deprecated;

    /**
     * Kept as text whatever its kind; the type field names the kind of value.
     */
    private String value;

    private boolean secured;

    private ConfigurationValueType type;

    /**
     * Goes with configurationGroupKey: a local entry leaves that key empty, and an inherited one
     * names its group.
     */
    @Schema(description = "true if the value is defined on the assembly itself, false if it comes from a referenced group")
    private boolean localValue;

    @Schema(description = "Key of the referenced configuration group the value comes from; empty for local values")
    private String configurationGroupKey;

    @Schema(description = "true if the key is no valid entry name")
    private boolean keyInvalidName;
}

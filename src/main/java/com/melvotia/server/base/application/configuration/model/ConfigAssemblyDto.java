/*
 * Describes one assembly in an API response: its identity, type, name, owning application and the
 * configuration values grouped under it. Lombok generates the no-argument constructor, accessors,
 * equals, hashCode and toString.
 */
package com.melvotia.server.base.application.configuration.model;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(name = "ConfigurationAssembly", description = "Representation of an assembly. " +
        "All configuration values not belonging to a dedicated assembly are stored in the DEFAULT assembly.")
@NoArgsConstructor
@Data
public class ConfigAssemblyDto {

    /**
     * Left null for the default assembly, which gathers every value not bound to a dedicated
     * assembly.
     */
    @Schema(description = "Unique identifier of the assembly. Not present for the default assembly.")
    private String configurationAssemblyId;

    @Schema(description = "Type of the assembly", required = true)
    private ConfigurationAssemblyType type;

    @Schema(description = "Name of the assembly", required = true)
    private String name;

    @Schema(description = "Name of the application to which the assembly belongs to", required = true)
    private String application;

    /**
     * Not initialised here, so it stays null until a list is set.
     */
    @Schema(description = "All values for this assembly", required = true)
    private List<ConfigValueDto> configurationValues;
}

/*
 * Carries a configuration request that also names which assembly types should be delivered, adding
 * one filter list to the inherited request fields. The constructor hands every shared field to the
 * base request and then stores the filter. Lombok generates the accessors. Its equals, hashCode
 * and toString take in the inherited fields, so two requests with the same filter but different
 * base fields are not equal.
 */
package com.melvotia.server.base.application.configuration.model;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.tenant.TenantKey;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.ZonedDateTime;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Schema(name = "AssemblyRequestDto", description = "Represents a assembly and configuration request")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AssemblyRequestDto extends ConfigurationRequestDto {

    /**
     * Starts as an empty list, so an instance built with the no-argument constructor holds an
     * empty filter rather than null until one is set.
     */
    @Schema(description = "Optional list of all assemblies types which should be delivered")
    private List<ConfigurationAssemblyType> assemblyFilter = new LinkedList<>();

    public AssemblyRequestDto(TenantKey tenantKey, EnvironmentKey environmentKey, EnvironmentId environmentId,
                              String context, List<String> labels, Version version,
                              ZonedDateTime dateTime, List<ConfigurationEntryRequestDto> configurations,
                              List<ConfigurationGroupKey> configurationGroupKeys,
                              List<ConfigurationAssemblyType> assemblyFilter,
                              String keyRegex) {
        // Passes all arguments except the filter to the base constructor in the order it takes
        // them. The filter list is then stored as given, so a null argument replaces the empty
        // default.
        super(tenantKey, environmentKey, environmentId, context, labels, version, dateTime, configurations, configurationGroupKeys, keyRegex);
        this.assemblyFilter = assemblyFilter;
    }
}

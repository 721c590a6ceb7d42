/*
 * Turns domain configuration values and assemblies into the DTOs that the application layer
 * returns. The single-value conversion copies the node key, type, value, security flag,
 * environment, validity window, version range and context, and gives the last-update time in three
 * forms. The assembly conversion copies the assembly's metadata and runs each supplied value
 * through the single-value conversion, keeping list order. The class has no fields, so one Spring
 * bean can serve every caller.
 */
package com.melvotia.server.base.application.configuration;

import com.melvotia.server.base.application.configuration.model.ConfigAssemblyDto;
import com.melvotia.server.base.application.configuration.model.ConfigValueDto;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class BaseConfigurationValueDomainMapper {

    public ConfigValueDto convert(ConfigurationValue<?> value) {
        // The timestamp is read once and then reported as epoch milliseconds, as a local date-time
        // with the zone dropped, and as the full zoned value. It must be non-null, because each of
        // the three forms dereferences it.
        ZonedDateTime lastUpdatedAt = value.getLastUpdatedAt();
        ConfigValueDto valueDto = new ConfigValueDto();
        valueDto.setKey(value.getConfigurationNodeKey().getKey());
        valueDto.setLastUpdateInMilliseconds(lastUpdatedAt.toInstant().toEpochMilli());
        valueDto.setLastUpdate(lastUpdatedAt.toLocalDateTime());
        valueDto.setLastZonedUpdate(lastUpdatedAt);
        valueDto.setType(value.getConfigurationNode().getConfigurationValueType());
        valueDto.setValue(value.getValue());
        valueDto.setAdditionalParameters(value.getAdditionalParameters());
        valueDto.setConfigurationValueId(value.getConfigurationValueId().toString());
        valueDto.setSecured(value.isSecured());
        // A value with no environment produces null for both environment fields instead of
        // failing. The value id, by contrast, is dereferenced without a null check.
        valueDto.setEnvironment(value.getEnvironmentKey() == null ? null : value.getEnvironmentKey().toString());
        valueDto.setEnvironmentId(value.getEnvironment() == null ? null : value.getEnvironment().getEnvironmentId());
        valueDto.setValidFrom(value.getValidFrom());
        valueDto.setValidTo(value.getValidTo());
        valueDto.setVersionFrom(value.getVersionFrom());
        valueDto.setVersionTo(value.getVersionTo());
        valueDto.setContext(value.getContext());
        return valueDto;
    }

    /**
     * The list is converted exactly as given and in the same order. No filtering or permission
     * check happens here, so callers must pass values that were already filtered.
     */
    public ConfigAssemblyDto convert(ConfigurationAssembly assembly, List<ConfigurationValue<?>> filteredValues) {
        ConfigAssemblyDto assemblyDto = new ConfigAssemblyDto();
        assemblyDto.setApplication(assembly.getApplication());
        assemblyDto.setName(assembly.getName());
        assemblyDto.setConfigurationAssemblyId(assembly.getConfigurationAssemblyId().toString());
        assemblyDto.setType(assembly.getType());
        assemblyDto.setConfigurationValues(
            filteredValues.stream().map(this::convert).collect(Collectors.toList())
        );
        return assemblyDto;
    }
}

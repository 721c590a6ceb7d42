/*
 * Holds one configuration read request: tenant, environment, optional filters (context, labels,
 * version, date time, key regex) and the configuration group entries to read. Callers can
 * normalise it with initDefaults, expand configurationGroupKeys into LATEST entries with
 * applyConfigurationGroupKeys, and then check it with validate. A request that only lists
 * configurationGroupKeys passes validate only after applyConfigurationGroupKeys has filled
 * configurations, because validate rejects an empty configurations list.
 */
package com.melvotia.server.base.application.configuration.model;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.jackson.ZonedDateTimeDeserializer;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

@Data
@AllArgsConstructor
@Builder
@Schema(name = "ConfigurationRequest", description = "Represents a configuration request")
public class ConfigurationRequestDto {

    /**
     * The builder falls back to the default tenant when tenantKey is not set; validate still
     * rejects a null set explicitly.
     */
    @Valid
    @Schema(description = "The key of the Tenant. Defaults to 'default'")
    @Builder.Default
    private TenantKey tenantKey = defaultTenantKey();

    @Valid
    @Schema(description = "Filter values by the given key of the environment", type = "string")
    private EnvironmentKey environmentKey;

    /**
     * Hidden from the published schema; it sits beside environmentKey but no method here reads it.
     */
    @Valid
    @Schema(description = "Filter values by the given key of the environment", type = "string", hidden = true)
    private EnvironmentId environmentId;

    @Schema(description = "Filters values by the given context. If empty, context specific entries will be ignored.")
    private String context;

    @Schema(description = "Filters values by the given labels. If empty, label specific entries will be ignored.")
    private List<String> labels;

    @Schema(description = "Filters values by the given version. If empty, version specific entries will be ignored.", type = "string")
    private Version version;

    @Schema(description = "Filters values by the given date time. If empty, date specific entries will be ignored.")
    @JsonDeserialize(using = ZonedDateTimeDeserializer.class)
    private ZonedDateTime dateTime;

    @Schema(description = "All configuration groups from which values should be retrieved. Either configurationGroupKeys is set or configurations.")
    @Builder.Default
    private List<ConfigurationEntryRequestDto> configurations = defaultConfigurations();

    @Schema(description = "All configuration groups keys for which the latest shall be retrieved. Either configurationGroupKeys is set or configurations.")
    @Builder.Default
    private List<ConfigurationGroupKey> configurationGroupKeys = defaultConfigurationGroupKeys();

    @Schema(description = "Filters values by the given keyRegex. If not empty, only values with matching keys will be returned.", type ="string")
    private String keyRegex;

    public ConfigurationRequestDto() {
        this.configurations = new LinkedList<>();
    }

    /**
     * Checks run in order and the first failure throws MelvoTiaInvalidArgumentException with a
     * message key, so a request with no tenant reports only the tenant error.
     */
    public void validate() {
        if(tenantKey == null) {
            throw MelvoTiaInvalidArgumentException.invalidArgument("validation.external.configuration-request.missing-tenant");
        }
        // An environment may be omitted, but if given its key must not be empty.
        if(environmentKey != null && environmentKey.getKey().isEmpty()) {
            throw MelvoTiaInvalidArgumentException.invalidArgument("validation.external.configuration-request.environment-not-empty-if-defined");
        }
        if(configurations == null || configurations.isEmpty()){
            throw MelvoTiaInvalidArgumentException.invalidArgument("validation.external.configuration-request.at-least-one-configuration");
        }
        // Each entry is validated with its zero-based position, so entry errors can name the
        // offending index, e.g. 0 for the first.
        int i = 0;
        for(ConfigurationEntryRequestDto configurationGroup : configurations) {
            configurationGroup.validate(i++);
        }
    }


    /**
     * Fills gaps left by deserialisation or the no-arg constructor; it never overwrites values
     * already present.
     */
    public void initDefaults() {
        if(getTenantKey() == null){
            setTenantKey(TenantKey.DEFAULT_TENANT);
        }

        if(getConfigurations() == null){
            // This list is immutable, which is why applyConfigurationGroupKeys copies
            // configurations before adding to it.
            setConfigurations(Collections.emptyList());
        }

        // Treats an empty or whitespace-only context like no context, so context-specific entries
        // are ignored.
        if(StringUtils.isBlank(this.context)) {
            setContext(null);
        }
    }

    /**
     * Does nothing when configurationGroupKeys is null or empty.
     */
    public void applyConfigurationGroupKeys() {
        if (!CollectionUtils.isEmpty(configurationGroupKeys)) {
            if (configurations == null) {
                configurations = new ArrayList<>();
            } else {
                // Copying into a new ArrayList makes the list mutable even if it came from
                // Collections.emptyList or another read-only source.
                configurations = new ArrayList<>(configurations);
            }
            configurationGroupKeys.forEach(cgk -> {
                // Null keys are skipped, and a key already present is not added again. Example:
                // configurations [A], keys [A, B, B, null] gives [A, B], with B as a LATEST entry.
                // The second B matches the B just added.
                if (cgk != null && configurations.stream().noneMatch(e -> cgk.equals(e.getConfigurationGroupKey()))) {
                    configurations.add(ConfigurationEntryRequestDto.builder()
                            .selectionMode(VersionedConfigurationGroupSelectionMode.LATEST)
                            .configurationGroupKey(cgk)
                            .build());
                }
            });
        }
    }

    private static TenantKey defaultTenantKey() {
        return TenantKey.DEFAULT_TENANT;
    }

    private static List<ConfigurationEntryRequestDto> defaultConfigurations() {
        return new LinkedList<>();
    }

    private static List<ConfigurationGroupKey> defaultConfigurationGroupKeys() {
        return new LinkedList<>();
    }
}

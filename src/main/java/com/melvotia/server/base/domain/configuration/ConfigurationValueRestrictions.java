/*
 * Holds the conditions under which a configuration value applies: environment, validity time
 * window, version range and a free-text context. A comparator gives these restriction sets a
 * stable order. Null sorts first both for a whole object and for each field. A blank context is
 * stored as null.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.Comparator;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class ConfigurationValueRestrictions implements Serializable {

    /**
     * Compares by environment key first, then validFrom, validTo, versionFrom, versionTo and
     * context; environmentId plays no part. For example, an entry with no environment key sorts
     * before one keyed to any environment, whatever its dates.
     */
    public static final Comparator<ConfigurationValueRestrictions> COMPARATOR = Comparator
            .nullsFirst(Comparator.comparing(ConfigurationValueRestrictions::getEnvironmentKey, Comparator.nullsFirst(Comparator.naturalOrder())))
            .thenComparing(ConfigurationValueRestrictions::getValidFrom, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(ConfigurationValueRestrictions::getValidTo, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(ConfigurationValueRestrictions::getVersionFrom, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(ConfigurationValueRestrictions::getVersionTo, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(ConfigurationValueRestrictions::getContext, Comparator.nullsFirst(Comparator.naturalOrder()));

    @Valid
    @Schema(type = "string")
    private EnvironmentKey environmentKey;

    @Schema(type = "string")
    private EnvironmentId environmentId;
    private ZonedDateTime validFrom;
    private ZonedDateTime validTo;

    @Valid
    @Schema(type = "string")
    private Version versionFrom;

    @Valid
    @Schema(type = "string")
    private Version versionTo;

    /**
     * Checked only when bean validation runs. A 300-character context is accepted by the setter
     * but fails validation.
     */
    @Size(max = 255, message = "{javax.validation.constraints.Length.max.message}")
    private String context;

    /**
     * Replaces Lombok's generated setter so that a context that is empty or whitespace only, such
     * as "  ", is stored as null. This treats it the same as no context, both in the comparator
     * and in validation.
     */
    public void setContext(String context) {
        if (StringUtils.isBlank(context)) {
            this.context = null;
        } else {
            this.context = context;
        }
    }
}

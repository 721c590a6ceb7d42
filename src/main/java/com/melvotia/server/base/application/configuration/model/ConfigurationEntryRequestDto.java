/*
 * Describes one request for a configuration group, which names the group either by a versioned id
 * alone or by a group id or key plus an optional way to pick the version. Jackson accepts several
 * JSON names for each field through the aliases. validate enforces which fields may be combined.
 * getSelectionMode fills in a mode when none was sent.
 */
package com.melvotia.server.base.application.configuration.model;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.fasterxml.jackson.annotation.JsonAlias;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Schema(name = "ConfigurationRequestGroup", description = "Represents a configuration request of a specific configuration group")
public class ConfigurationEntryRequestDto {

    /**
     * When set, this id must be the only field given, or validate fails.
     */
    @Valid
    @Schema(description = "The unique id which defines a Versioned Configuration Group", type = "string")
    @JsonAlias({"versionedId", "versionedGroupId", "versionedConfigurationGroupId"})
    private VersionedConfigurationGroupId versionedConfigurationGroupId;

    /**
     * With no versioned id, either this id or a non-empty group key is required.
     */
    @Valid
    @Schema(description = "The unique id of the ConfigurationGroup.", type = "string")
    @JsonAlias({"groupId", "configurationGroupId"})
    private ConfigurationGroupId configurationGroupId;

    @Valid
    @Schema(name = "groupKey", description = "The unique key defined on a ConfigurationGroup.", type = "string")
    @JsonAlias({"groupKey", "configurationGroupKey"})
    private ConfigurationGroupKey configurationGroupKey;

    /**
     * A number sent without a selection mode makes getSelectionMode report VERSION_NUMBER.
     */
    @Schema(
        name = "versionNumber",
        description = "The version of the ConfigurationGroup to be retrieved. Only needed if selectionMode is VERSION_NUMBER"
    )
    @JsonAlias("versionNumber")
    private Integer configurationGroupVersionNumber;

    @Schema(description = "The selection mode of the version of a ConfigurationGroup. Defaults to LATEST.")
    private VersionedConfigurationGroupSelectionMode selectionMode;

    /**
     * The index is passed into the missing-group and version-or-selection errors, so the message
     * can point at the failing entry.
     */
    void validate(int index) {
        if (this.versionedConfigurationGroupId != null) {
            // A versioned id already fixes both the group and the version, so every other selector
            // is rejected alongside it.
            if (
                this.configurationGroupId != null
                    || this.configurationGroupKey != null
                    || this.configurationGroupVersionNumber != null
                    || this.selectionMode != null
            ) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(
                    "validation.external.configuration-request.versioned-configuration-group-id-single"
                );
            }
        } else if (
            this.configurationGroupId == null && (this.configurationGroupKey == null || this.configurationGroupKey.getKey().length() == 0)
        ) {
            // An empty key string counts as missing, just like a null key.
            throw MelvoTiaInvalidArgumentException.invalidArgument(
                "validation.external.configuration-request.missing-configuration-group",
                index
            );
        } else if (
            (
                this.configurationGroupVersionNumber != null
                    && this.selectionMode != null
                    && !VersionedConfigurationGroupSelectionMode.VERSION_NUMBER.equals(selectionMode)
            ) ||
            (
                VersionedConfigurationGroupSelectionMode.VERSION_NUMBER.equals(selectionMode) && this.configurationGroupVersionNumber == null
            )
        ) {
            // For example, number 3 with mode LATEST fails, mode VERSION_NUMBER with no number
            // fails, and number 3 with no mode passes.
            throw MelvoTiaInvalidArgumentException.invalidArgument(
                "validation.external.configuration-request.version-or-selection",
                index
            );
        }
    }

    /**
     * Replaces the Lombok getter; validate reads the raw field instead. For example, no mode with
     * number 3 gives VERSION_NUMBER, and with neither field set it gives LATEST.
     */
    public VersionedConfigurationGroupSelectionMode getSelectionMode() {
        if (this.selectionMode != null) {
            return this.selectionMode;
        } else if (this.configurationGroupVersionNumber != null) {
            return VersionedConfigurationGroupSelectionMode.VERSION_NUMBER;
        } else {
            return VersionedConfigurationGroupSelectionMode.LATEST;
        }
    }
}

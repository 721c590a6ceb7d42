/*
 * Mutable holder for two timestamps, a set of revoked API key ids and, per versioned configuration
 * group, a map of string keys to long values.
 */
package com.melvotia.server.ha.domain.actuator;

import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;

import java.time.ZonedDateTime;
import java.util.Map;
import java.util.Set;

import lombok.Data;

/**
 * Lombok generates accessors here, and equals and hashCode cover all four fields, including both
 * mutable collections.
 */
@Data
class InMemoryReport {
    private ZonedDateTime lastValueChange;
    private ZonedDateTime lastSynchronisation;
    private Set<ApiKeyId> revokedApiKeys;
    private Map<VersionedConfigurationGroupId, Map<String, Long>> versionedConfigurationGroups;
}

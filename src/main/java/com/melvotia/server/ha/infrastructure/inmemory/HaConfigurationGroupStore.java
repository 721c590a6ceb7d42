/*
 * Pairs a configuration group's id with its key and last change time as an immutable record, and
 * record equality compares all three components.
 */
package com.melvotia.server.ha.infrastructure.inmemory;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;

import java.time.OffsetDateTime;

public record HaConfigurationGroupStore(ConfigurationGroupId id,
                                        ConfigurationGroupKey key,
                                        OffsetDateTime lastChange) {
}

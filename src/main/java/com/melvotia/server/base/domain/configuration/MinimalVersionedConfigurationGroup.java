/*
 * Identifying data of a versioned configuration group (its own id, group id, default assembly id,
 * latest flags and version number) with no values attached; Lombok @Data generates accessors,
 * equals, hashCode, toString and a no-argument constructor.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;

import lombok.Data;

/**
 * Minimal implementation of a {@link VersionedConfigurationGroup} which does not
 * contain any values
 */
@Data
public class MinimalVersionedConfigurationGroup implements VersionedConfigurationGroup {

    private VersionedConfigurationGroupId versionedConfigurationGroupId;

    private ConfigurationGroupId configurationGroupId;

    private ConfigurationAssemblyId defaultAssemblyId;

    /**
     * Nothing initialises the fields, so both flags start false and versionNumber starts at 0
     * until set.
     */
    private boolean latest;

    private boolean latestReleased;

    private int versionNumber;

}

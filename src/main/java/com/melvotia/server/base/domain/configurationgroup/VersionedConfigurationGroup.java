package com.melvotia.server.base.domain.configurationgroup;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;

/**
 * One version of a configuration group; its values are reached through the default assembly.
 */
public interface VersionedConfigurationGroup {

    /**
     * Each version has its own id besides the id of the group it belongs to.
     */
    VersionedConfigurationGroupId getVersionedConfigurationGroupId();

    ConfigurationGroupId getConfigurationGroupId();

    ConfigurationAssemblyId getDefaultAssemblyId();
}

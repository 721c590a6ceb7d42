package com.melvotia.server.base.domain.configurationgroup;

/**
 * A configuration group, identified both by its id and by its key.
 */
public interface ConfigurationGroup {

    ConfigurationGroupId getConfigurationGroupId();

    /**
     * The key is the business key, separate from the UUID-based id.
     */
    ConfigurationGroupKey getConfigurationGroupKey();
}

package com.melvotia.server.base.domain.configurationgroup;

/**
 * How the version of a configuration group is chosen: by its number, the newest one, or the newest
 * released one.
 */
public enum VersionedConfigurationGroupSelectionMode {
    VERSION_NUMBER,
    LATEST,
    LATEST_RELEASED
}

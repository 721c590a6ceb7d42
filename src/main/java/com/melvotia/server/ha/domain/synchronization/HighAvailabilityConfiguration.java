/*
 * Holds the property names for HA synchronisation as constants, and its constructor throws so the
 * class cannot be instantiated.
 */
package com.melvotia.server.ha.domain.synchronization;

public final class HighAvailabilityConfiguration {

    public static final String SYNCHRONIZATION_ENABLED = "melvotia.server.ha.synchronization.enabled";
    /**
     * The three filter properties share the synchronization.filter prefix and differ only in the
     * kind of key they name.
     */
    public static final String TENANT_FILTER = "melvotia.server.ha.synchronization.filter.tenantKeys";
    public static final String ENVIRONMENT_FILTER = "melvotia.server.ha.synchronization.filter.environmentKeys";
    public static final String CONFIGURATION_GROUP_FILTER = "melvotia.server.ha.synchronization.filter.configurationGroupKeys";

    private HighAvailabilityConfiguration() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

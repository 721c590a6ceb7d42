package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.tenant.TenantId;

/**
 * The fields of a configuration value that decide whether it may be accessed.
 */
public interface ConfigurationValuePermissionParams {

    /**
     * Tenant, group and environment are given as ids here, not as keys.
     */
    TenantId getTenantId();

    ConfigurationGroupId getConfigurationGroupId();

    EnvironmentId getEnvironmentId();

    boolean isSecured();

    String getContext();
}

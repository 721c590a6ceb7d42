package com.melvotia.server.ha.domain.synchronization.model;

import com.melvotia.server.base.domain.configuration.MinimalConfigurationValue;
import com.melvotia.server.base.domain.tenant.TenantId;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A synchronized configuration value, which also knows the tenant it belongs to.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HaConfigurationValue extends MinimalConfigurationValue<Object> {

    /**
     * callSuper = true makes equality also compare the inherited value fields, not tenantId alone.
     */
    private TenantId tenantId;
}

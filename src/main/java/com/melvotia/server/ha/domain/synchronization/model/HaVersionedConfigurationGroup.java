/*
 * Mutable data holder that adds a tenant key, tenant id and configuration group key to a minimal
 * versioned configuration group, and is serializable.
 */
package com.melvotia.server.ha.domain.synchronization.model;

import com.melvotia.server.base.domain.configuration.MinimalVersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.base.domain.tenant.TenantKey;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

/**
 * Lombok generates accessors and toString; equals and hashCode also compare the inherited fields,
 * so two instances are equal only when those and the three fields below all match.
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class HaVersionedConfigurationGroup extends MinimalVersionedConfigurationGroup implements Serializable {
    private TenantKey tenantKey;
    private TenantId tenantId;
    private ConfigurationGroupKey configurationGroupKey;
}

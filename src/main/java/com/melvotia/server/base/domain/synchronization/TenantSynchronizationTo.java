/*
 * Bundles one tenant's key with its revoked API keys and configuration groups for synchronization.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.tenant.TenantKey;
import lombok.Data;

import java.util.LinkedList;
import java.util.List;

@Data
public class TenantSynchronizationTo {
    private TenantKey tenantKey;
    /**
     * Both lists start empty rather than null, so callers can append to them directly.
     */
    private List<RevokedApiKeySynchronizationTo> revokedApiKeys = new LinkedList<>();
    private List<ConfigurationGroupSynchronizationTo> configurationGroups = new LinkedList<>();
}

/*
 * Top-level synchronization payload that holds the per-tenant data and the time of the latest
 * configuration update.
 */
package com.melvotia.server.base.domain.synchronization;

import java.time.ZonedDateTime;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.util.CollectionUtils;

/*
 * Transfer object for synchronization data
 */
@NoArgsConstructor
@Data
public class SynchronizationTo {

    private List<TenantSynchronizationTo> tenants;

    private ZonedDateTime latestConfigurationUpdate;

    /**
     * Leaves tenants null, so a payload built this way reports itself unchanged.
     */
    public SynchronizationTo(ZonedDateTime latestConfigurationUpdate) {
        this.latestConfigurationUpdate = latestConfigurationUpdate;
    }

    /**
     * A null tenant list and an empty one both count as unchanged, through Spring's
     * CollectionUtils.isEmpty; latestConfigurationUpdate plays no part in this check.
     */
    public boolean isUnchanged() {
        return CollectionUtils.isEmpty(tenants);
    }
}

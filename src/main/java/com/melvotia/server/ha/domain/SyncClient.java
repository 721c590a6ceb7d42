/*
 * Port for starting a synchronisation limited by tenant and environment filters and a since
 * timestamp; HaDomainConfiguration injects an implementation into the service.
 */
package com.melvotia.server.ha.domain;

import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.tenant.TenantKey;

import java.time.OffsetDateTime;
import java.util.List;

public interface SyncClient {
  void startSynchronisation(List<TenantKey> tenantsFilter, List<EnvironmentKey> environmentsFilter, OffsetDateTime since);

}

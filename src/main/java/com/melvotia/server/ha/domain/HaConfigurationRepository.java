/*
 * Read interface over the replicated configuration that adds repository statistics, API key
 * revocation checks, synchronisation and change timestamps, and label lookup per tenant.
 */
package com.melvotia.server.ha.domain;

import com.melvotia.server.base.domain.ConfigurationRepository;
import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.time.OffsetDateTime;

public interface HaConfigurationRepository extends ConfigurationRepository {

  HaRepositoryStatistics getStatistics();

  boolean isRevoked(ApiKeyId apiId);

  OffsetDateTime getLastSynchronisation();

  OffsetDateTime getLastChange();

  LabelId findLabel(TenantId tenantId, String label);
}

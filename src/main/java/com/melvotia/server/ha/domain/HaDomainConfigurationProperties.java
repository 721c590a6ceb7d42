/*
 * Holds the synchronisation settings with their defaults and turns the raw filter strings into
 * typed tenant and environment keys when they are read.
 */
package com.melvotia.server.ha.domain;

import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.tenant.TenantKey;

import java.time.Duration;
import java.util.List;

import lombok.Data;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.validation.annotation.Validated;

@Data
@Validated
public class HaDomainConfigurationProperties {

  private boolean enabled;

  private long initialDelay = 1000L;

  private long fixedDelay = 5000L;

  private Duration fullSyncAfter = Duration.ofMinutes(15);

  private Filter filter = new Filter();

  public List<TenantKey> getTenantsFilter() {
    // A missing or empty list both give null instead of an empty list; for example ["a"] gives one
    // TenantKey, while [] and null give null.
    return CollectionUtils.isEmpty(filter.tenantKeys) ? null : filter.tenantKeys.stream().map(TenantKey::fromString).toList();
  }

  public List<EnvironmentKey> getEnvironmentsFilter() {
    return CollectionUtils.isEmpty(filter.environmentKeys) ? null : filter.environmentKeys.stream()
        .map(EnvironmentKey::fromString).toList();
  }

  @Data
  public static class Filter {
    private List<String> tenantKeys;
    private List<String> environmentKeys;
  }
}

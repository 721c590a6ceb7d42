/*
 * Snapshot of HA repository counts and timestamps; two snapshots combine by adding each count and
 * keeping the later of each timestamp.
 */
package com.melvotia.server.ha.domain;

import java.time.OffsetDateTime;

import lombok.Data;

@Data
public class HaRepositoryStatistics {
  private OffsetDateTime lastSynchronisation;
  private OffsetDateTime lastChange;
  private long tenantsCount;
  private long configurationGroupsCount;
  private long versionedConfigurationGroupCount;
  private long configurationAssemblyCount;
  private long configurationValueCount;
  private long labelCount;
  private long revokedApisCount;

  /**
   * Builds a new object and leaves both inputs unchanged; for example tenant counts 2 and 3 give
   * 5, and last changes at 10:00 and 11:00 give 11:00.
   */
  public HaRepositoryStatistics merge(HaRepositoryStatistics other) {
    HaRepositoryStatistics result = new HaRepositoryStatistics();
    result.lastSynchronisation = max(lastSynchronisation, other.lastSynchronisation);
    result.lastChange = max(lastChange, other.lastChange);
    result.tenantsCount = tenantsCount + other.tenantsCount;
    result.configurationGroupsCount = configurationGroupsCount + other.configurationGroupsCount;
    result.versionedConfigurationGroupCount = versionedConfigurationGroupCount + other.versionedConfigurationGroupCount;
    result.configurationAssemblyCount = configurationAssemblyCount + other.configurationAssemblyCount;
    result.configurationValueCount = configurationValueCount + other.configurationValueCount;
    result.labelCount = labelCount + other.labelCount;
    result.revokedApisCount = revokedApisCount + other.revokedApisCount;
    return result;
  }

  /**
   * Null-tolerant maximum: one null side returns the other value, two nulls return null, and equal
   * instants return val2 because isAfter is then false.
   */
  public static OffsetDateTime max(OffsetDateTime val1, OffsetDateTime val2) {
    if (val1 == null) {
      return val2;
    } else if (val2 == null) {
      return val1;
    } else if (val1.isAfter(val2)) {
      return val1;
    } else {
      return val2;
    }
  }
}

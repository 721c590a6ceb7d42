/*
 * Carries one synchronization payload: two timestamps, groups to update with their assemblies, ids
 * of groups to delete and revoked API keys. The no-args constructor leaves the three lists empty,
 * while the all-args constructor stores whatever lists it is given, null included.
 */
package com.melvotia.server.ha.domain.synchronization.model;

import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;

import java.time.ZonedDateTime;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HaSynchronization {

  private ZonedDateTime latestSynchronisation;
  private ZonedDateTime latestConfigurationValueUpdate;
  private List<HaSyncVersionedConfigurationGroup> updateGroups = new LinkedList<>();
  private List<VersionedConfigurationGroupId> deleteGroups = new LinkedList<>();
  private List<HaRevokedApiKey> haRevokedApiKeys = new LinkedList<>();


}

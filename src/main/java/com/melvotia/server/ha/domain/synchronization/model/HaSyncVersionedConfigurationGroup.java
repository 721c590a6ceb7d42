/*
 * Serializable pairing of one versioned configuration group with its configuration assemblies; the
 * assembly list starts empty rather than null.
 */
package com.melvotia.server.ha.domain.synchronization.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class HaSyncVersionedConfigurationGroup implements Serializable {

  private HaVersionedConfigurationGroup versionedConfigurationGroup;

  private List<HaConfigurationAssembly> configurationAssemblies = new LinkedList<>();
}

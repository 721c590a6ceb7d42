/*
 * Declares the read operations the domain needs over stored configuration: looking up a versioned
 * configuration group, the assemblies of a version, the values of an assembly, an environment's
 * key and distinct contexts. The id types let a caller go from a versioned group to its assemblies
 * and from an assembly to its values.
 */
package com.melvotia.server.base.domain;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.base.domain.tenant.TenantKey;

import java.util.Collection;
import java.util.List;

public interface ConfigurationRepository {


    /**
     * Accepts both a group id and a group key, and version is a boxed Integer, so the signature
     * admits null for it.
     */
    VersionedConfigurationGroup getVersionedConfigurationGroup(TenantKey tenantKey, ConfigurationGroupId configurationGroupId,
                                                               ConfigurationGroupKey configurationGroupKey,
                                                               Integer version,
                                                               VersionedConfigurationGroupSelectionMode selectionMode);

    /**
     * Overload that addresses the version directly by its own id, still scoped by tenant key.
     */
    VersionedConfigurationGroup getVersionedConfigurationGroup(TenantKey tenantKey, VersionedConfigurationGroupId versionedConfigurationGroupId);

    List<ConfigurationValue<?>> getConfigurationValues(ConfigurationAssemblyId configurationAssemblyId);

    ConfigurationAssembly getAssembly(ConfigurationAssemblyId assemblyId);

    /**
     * Takes a versioned group id rather than a plain ConfigurationGroupId.
     */
    List<ConfigurationAssembly> getAssemblies(VersionedConfigurationGroupId groupId);
    EnvironmentKey getEnvironmentKey(EnvironmentId id);

    /**
     * Scoped by TenantId, unlike the group lookups, which take a TenantKey.
     */
    Collection<String> getDistinctContexts(TenantId tenantId, List<ConfigurationGroupId> groupIds, List<ConfigurationAssemblyType> assemblyTypes);
}

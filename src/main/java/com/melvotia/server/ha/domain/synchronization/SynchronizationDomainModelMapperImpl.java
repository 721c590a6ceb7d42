/*
 * Converts synchronization transfer objects into HA domain models: a versioned configuration group
 * built from a group and its version, an assembly, and a configuration value written into a target
 * the caller supplies. Each map method accepts partly missing input, copying only from the sources
 * that are non-null, and returns null only when every source is null. The class holds no state, so
 * one Spring component instance can serve all callers.
 */
package com.melvotia.server.ha.domain.synchronization;

import com.melvotia.server.base.domain.configuration.MinimalConfigurationValue;
import com.melvotia.server.base.domain.synchronization.ConfigurationAssemblySynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationGroupSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationNodeSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationValueSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.VersionedConfigurationGroupSynchronizationTo;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationAssembly;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationValue;
import com.melvotia.server.ha.domain.synchronization.model.HaVersionedConfigurationGroup;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SynchronizationDomainModelMapperImpl implements SynchronizationDomainModelMapper {

    /**
     * Takes the group identity from cg and the tenant, version and assembly data from vcg; when
     * only one side is given, the other side's fields keep the defaults of a freshly constructed
     * HaVersionedConfigurationGroup.
     */
    @Override
    public HaVersionedConfigurationGroup map(ConfigurationGroupSynchronizationTo cg, VersionedConfigurationGroupSynchronizationTo vcg) {
        if (cg == null && vcg == null) {
            return null;
        }

        HaVersionedConfigurationGroup haVersionedConfigurationGroup = new HaVersionedConfigurationGroup();

        if (cg != null) {
            haVersionedConfigurationGroup.setConfigurationGroupId(cg.getConfigurationGroupId());
            haVersionedConfigurationGroup.setConfigurationGroupKey(cg.getConfigurationGroupKey());
        }

        if (vcg != null) {
            haVersionedConfigurationGroup.setTenantKey(vcg.getTenantKey());
            haVersionedConfigurationGroup.setTenantId(vcg.getTenantId());
            haVersionedConfigurationGroup.setVersionedConfigurationGroupId(vcg.getVersionedConfigurationGroupId());
            haVersionedConfigurationGroup.setDefaultAssemblyId(vcg.getDefaultAssemblyId());
            haVersionedConfigurationGroup.setLatest(vcg.isLatest());
            haVersionedConfigurationGroup.setLatestReleased(vcg.isLatestReleased());
            // The version number is copied only when present, so a null from the transfer object
            // never overwrites the value the new object starts with.
            if (vcg.getVersionNumber() != null) {
                haVersionedConfigurationGroup.setVersionNumber(vcg.getVersionNumber());
            }
        }

        return haVersionedConfigurationGroup;
    }

    /**
     * Copies the assembly fields one to one; a null transfer object yields null rather than an
     * empty assembly.
     */
    @Override
    public HaConfigurationAssembly map(ConfigurationAssemblySynchronizationTo assemblySyncTo) {
        if (assemblySyncTo == null) {
            return null;
        }

        HaConfigurationAssembly haConfigurationAssembly = new HaConfigurationAssembly();
        haConfigurationAssembly.setConfigurationAssemblyId(assemblySyncTo.getConfigurationAssemblyId());
        haConfigurationAssembly.setType(assemblySyncTo.getType());
        haConfigurationAssembly.setActive(assemblySyncTo.isActive());
        haConfigurationAssembly.setName(assemblySyncTo.getName());
        haConfigurationAssembly.setApplication(assemblySyncTo.getApplication());
        haConfigurationAssembly.setDescription(assemblySyncTo.getDescription());

        return haConfigurationAssembly;
    }

    /**
     * Fills the given target in place and returns that same instance, applying group, node and
     * value data in that order. Target must be non-null whenever any source is non-null, because
     * its setters are called directly. When all three sources are null, the method returns null
     * and leaves target unchanged.
     */
    @Override
    public MinimalConfigurationValue<?> map(
            VersionedConfigurationGroupSynchronizationTo versionedConfigurationGroupSynchronizationTo,
            ConfigurationNodeSynchronizationTo nodeSynchronizationTo,
            ConfigurationValueSynchronizationTo valueSynchronizationTo,
            HaConfigurationValue target) {

        if (versionedConfigurationGroupSynchronizationTo == null && nodeSynchronizationTo == null && valueSynchronizationTo == null) {
            return null;
        }

        // Group identity is read here from the versioned group transfer object, not from a
        // separate group object as in the first map method.
        if (versionedConfigurationGroupSynchronizationTo != null) {
            target.setTenantId(versionedConfigurationGroupSynchronizationTo.getTenantId());
            target.setConfigurationGroupId(versionedConfigurationGroupSynchronizationTo.getConfigurationGroupId());
            target.setConfigurationGroupKey(versionedConfigurationGroupSynchronizationTo.getConfigurationGroupKey());
            target.setVersionedConfigurationGroupId(versionedConfigurationGroupSynchronizationTo.getVersionedConfigurationGroupId());
        }

        if (nodeSynchronizationTo != null) {
            target.setConfigurationNodeId(nodeSynchronizationTo.getConfigurationNodeId());
            target.setConfigurationNodeKey(nodeSynchronizationTo.getConfigurationNodeKey());
            target.setConfigurationValueType(nodeSynchronizationTo.getConfigurationValueType());
        }

        if (valueSynchronizationTo != null) {
            target.setLastUpdatedAt(valueSynchronizationTo.getLatestChange());
            target.setContext(valueSynchronizationTo.getContext());
            target.setEnvironmentKey(valueSynchronizationTo.getEnvironmentKey());
            target.setEnvironmentId(valueSynchronizationTo.getEnvironmentId());
            target.setValidFrom(valueSynchronizationTo.getValidFrom());
            target.setValidTo(valueSynchronizationTo.getValidTo());
            target.setVersionFrom(valueSynchronizationTo.getVersionFrom());
            target.setVersionTo(valueSynchronizationTo.getVersionTo());
            target.setValue(valueSynchronizationTo.getValue());
            target.setConfigurationValueId(valueSynchronizationTo.getConfigurationValueId());


            // An existing parameter map on the target is reused rather than replaced, so the same
            // map instance is kept. For example, a target holding {a=1} with incoming {b=2} ends
            // up with that same instance holding only {b=2}. An incoming null sets the target's
            // map to null.
            if (target.getAdditionalParameters() != null) {
                Map<String, String> map = valueSynchronizationTo.getAdditionalParameters();
                if (map != null) {
                    target.getAdditionalParameters().clear();
                    target.getAdditionalParameters().putAll(map);
                } else {
                    target.setAdditionalParameters(null);
                }

            } else {
                // With no map on the target, the incoming parameters are copied into a new
                // HashMap, so later changes to the transfer object's map do not reach the target.
                // If both maps are null, the target's map stays null.
                Map<String, String> map = valueSynchronizationTo.getAdditionalParameters();
                if (map != null) {
                    target.setAdditionalParameters(new HashMap<>(map));
                }
            }

            target.setSecured(valueSynchronizationTo.isSecured());
        }

        return target;
    }
}

/*
 * Decides whether a caller may access data by building candidate access role names from the
 * tenant, configuration group, environment and labels, and handing each candidate set to the
 * inherited getDataPermissionResultAtLeastOne. Only the seven-argument get computes anything;
 * every other override throws a technical exception. The scope check runs first, then one check
 * per known label taken from the context string. A failing result at any stage is returned at
 * once, so later checks and repository lookups are skipped.
 */
package com.melvotia.ha.infrastructure.security.auth;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.label.LabelMapBuilder;
import com.melvotia.server.base.domain.security.AccessMode;
import com.melvotia.server.base.domain.security.PermissionCalculator;
import com.melvotia.server.base.domain.security.PermissionResult;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.ha.domain.HaConfigurationRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class HaPermissionCalculatorImpl extends PermissionCalculator {
    /**
     * Used only to turn label names parsed from the context into label ids for the per-label role
     * names.
     */
    private final HaConfigurationRepository haConfigurationRepository;

    /**
     * Each single-scope overload, this one included, always throws, so callers in this module must
     * use the seven-argument get.
     */
    @Override
    public PermissionResult getFull(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, TenantId tenantId) {
        throw MelvoTiaTechnicalException.technicalException("Not supported for HA");
    }

    @Override
    public PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, TenantId tenantId) {
        throw MelvoTiaTechnicalException.technicalException("Not supported for HA");
    }

    @Override
    public PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, ConfigurationGroupId configurationGroupId) {
        throw MelvoTiaTechnicalException.technicalException("Not supported for HA");
    }

    @Override
    public PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, EnvironmentId environmentId) {
        throw MelvoTiaTechnicalException.technicalException("Not supported for HA");
    }

    @Override
    public PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, LabelId labelId) {
        throw MelvoTiaTechnicalException.technicalException("Not supported for HA");
    }

    @Override
    public PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context) {
        // Role names are underscore-joined. With tenant t1, group g2 and environment e3 the set is
        // access_t1_cg_all, access_t1_cg_g2_e_all, access_t1_cg_all_e3 and access_t1_cg_g2_e_e3.
        // tenantId and configurationGroupId are dereferenced without a null check, so both must be
        // present.
        Set<String> groupAndEnvList;
        // A null environment selects the global branch. There the access_t1_cg_all_<env> form is
        // not built, and EnvironmentId.EMPTY takes the place of an environment id in the last
        // name.
        if(environmentId != null)
             /*
            Check case for EnvironmentScoped, EnvironmentLabel
             */
            groupAndEnvList = Set.of(
                    String.join("_", "access", tenantId.toString(), "cg", "all"),
                    String.join("_", "access", tenantId.toString(), "cg", configurationGroupId.toString(), "e", "all"),
                    String.join("_", "access", tenantId.toString(), "cg", "all", environmentId.toString()),
                    String.join("_", "access", tenantId.toString(), "cg", configurationGroupId.toString(), "e", environmentId.toString())
            );
        else
            /*
            Check case for GlobalScoped
             */
            groupAndEnvList = Set.of(
                    String.join("_", "access", tenantId.toString(), "cg", "all"),
                    String.join("_", "access", tenantId.toString(), "cg", configurationGroupId.toString(), "e", "all"),
                    String.join("_", "access", tenantId.toString(), "cg", configurationGroupId.toString(), "e", EnvironmentId.EMPTY.toString())
            );

        // When the scope check fails, its result is returned directly and the label repository is
        // never queried.
        PermissionResult result = getDataPermissionResultAtLeastOne(grantedAuthorities, groupAndEnvList);
        if (!result.get()) {
            return result;
        }

        // Every label must pass on its own, and the first failing one ends the method. For known
        // labels l1 and l2, the caller needs access_t1_l_all or the role built from l1's id, and
        // likewise for l2. A context with no labels leaves the scope result in place.
        List<String> labels = LabelMapBuilder.createLabelListFromContext(context);
        for (String label : labels) {
            // Each label costs one repository lookup on every call; nothing here caches them.
            LabelId labelId = haConfigurationRepository.findLabel(tenantId, label);
            // Labels that do not exist are skipped
            if(labelId != null) {
                Set<String> labelRoleList =
                        Set.of(
                                String.join("_", "access", tenantId.toString(), "l", "all"),
                                String.join("_", "access", tenantId.toString(), "l", labelId.getId().toString())
                        );
                result = getDataPermissionResultAtLeastOne(grantedAuthorities, labelRoleList);
                if (!result.get()) {
                    return result;
                }
            }
        }
        // The result comes from the last label checked, or from the scope check if no known label
        // was found.
        return result;
    }
}

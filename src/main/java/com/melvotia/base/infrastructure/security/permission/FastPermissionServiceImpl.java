/*
 * Answers permission checks by passing authorities and the checked resource to
 * PermissionCalculator. Each kind of check comes as a pair: checkPermission calls verify on the
 * calculator's result, and hasPermission returns its get value. Most checks take their authorities
 * from the authentication in SecurityContextHolder. Checks of single configuration values go
 * through getValuePermission instead, which takes the caller from PermissionRequesterProvider. It
 * stores each result in PermissionCache under that requester and a key built from all the
 * arguments. When there is no requester, the check runs with no authorities and nothing is stored.
 */
package com.melvotia.base.infrastructure.security.permission;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.security.AccessMode;
import com.melvotia.server.base.domain.security.ConfigurationValuePermissionParams;
import com.melvotia.server.base.domain.security.FastPermissionService;
import com.melvotia.server.base.domain.security.MelvoTiaPrivilege;
import com.melvotia.server.base.domain.security.PermissionCalculator;
import com.melvotia.server.base.domain.security.PermissionResult;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Answers permission checks for the authorities of the current caller with the
 * {@link PermissionCalculator}. Results for single configuration values, checked once per value
 * read, are remembered per requester.
 */
@Service
@RequiredArgsConstructor
public class FastPermissionServiceImpl implements FastPermissionService {

    /**
     * Does the permission logic; every check here ends in one of its get or getFull calls.
     */
    private final PermissionCalculator permissionCalculator;
    private final PermissionRequesterProvider permissionRequesterProvider;
    /**
     * Holds only results of the value-level checks, one entry per requester and argument key.
     */
    private final PermissionCache permissionCache;

    @Override
    public Collection<? extends GrantedAuthority> getCurrentGrantedAuthorities() {
        // With no authentication the checks run on an empty authority list instead of failing on
        // null.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication == null ? List.of() : authentication.getAuthorities();
    }

    @Override
    public void checkPermission(MelvoTiaPrivilege... privilege) {
        // The privileges go to the calculator as one array; how several privileges combine is
        // decided there.
        permissionCalculator.get(getCurrentGrantedAuthorities(), privilege).verify();
    }

    @Override
    public boolean hasPermission(MelvoTiaPrivilege... privilege) {
        return permissionCalculator.get(getCurrentGrantedAuthorities(), privilege).get();
    }

    @Override
    public void checkFullPermission(AccessMode accessMode, TenantId tenantId) {
        permissionCalculator.getFull(getCurrentGrantedAuthorities(), accessMode, tenantId).verify();
    }

    @Override
    public boolean hasFullPermission(AccessMode accessMode, TenantId tenantId) {
        return permissionCalculator.getFull(getCurrentGrantedAuthorities(), accessMode, tenantId).get();
    }

    @Override
    public void checkPermission(AccessMode accessMode, TenantId tenantId) {
        permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, tenantId).verify();
    }

    @Override
    public boolean hasPermission(AccessMode accessMode, TenantId tenantId) {
        return permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, tenantId).get();
    }

    @Override
    public void checkPermission(AccessMode accessMode, ConfigurationGroupId configurationGroupId) {
        permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, configurationGroupId).verify();
    }

    @Override
    public boolean hasPermission(AccessMode accessMode, ConfigurationGroupId configurationGroupId) {
        return permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, configurationGroupId).get();
    }

    @Override
    public void checkPermission(AccessMode accessMode, EnvironmentId environmentId) {
        permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, environmentId).verify();
    }

    @Override
    public boolean hasPermission(AccessMode accessMode, EnvironmentId environmentId) {
        return permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, environmentId).get();
    }

    @Override
    public void checkPermission(AccessMode accessMode, Collection<? extends ConfigurationValuePermissionParams> configurationValueEntities) {
        // Runs one single-value check per element; an empty collection checks nothing.
        configurationValueEntities.forEach(value -> checkPermission(accessMode, value));
    }

    @Override
    public void checkPermission(AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context) {
        getValuePermission(accessMode, tenantId, configurationGroupId, environmentId, secured, context).verify();
    }

    @Override
    public boolean hasPermission(AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context) {
        return getValuePermission(accessMode, tenantId, configurationGroupId, environmentId, secured, context).get();
    }

    @Override
    public void checkPermission(AccessMode accessMode, LabelId labelId) {
        permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, labelId).verify();
    }

    @Override
    public boolean hasPermission(AccessMode accessMode, LabelId labelId) {
        return permissionCalculator.get(getCurrentGrantedAuthorities(), accessMode, labelId).get();
    }

    /**
     * Uses the requester's authorities, not those of the security context, so a stored result
     * always belongs to the authorities it was computed for.
     */
    private PermissionResult getValuePermission(AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context) {
        PermissionRequester requester = permissionRequesterProvider.getPermissionRequester();
        // No requester means nobody to store under: the result is computed with an empty authority
        // list and not stored.
        if (requester == null) {
            return permissionCalculator.get(List.of(), accessMode, tenantId, configurationGroupId, environmentId, secured, context);
        }
        // String.valueOf writes null arguments as "null", so those still give distinct keys.
        // Example: mode M, tenant t1, no group, environment e1, secured, no context gives
        // "M|t1|null|e1|true|null".
        String key = String.join("|", accessMode.name(), String.valueOf(tenantId), String.valueOf(configurationGroupId),
                String.valueOf(environmentId), String.valueOf(secured), String.valueOf(context));
        PermissionResult result = permissionCache.get(requester, key);
        // A null from the cache is a miss: the result is computed once, stored, and returned from
        // the cache by later calls with the same requester and key.
        if (result == null) {
            result = permissionCalculator.get(requester.getAuthorities(), accessMode, tenantId, configurationGroupId, environmentId, secured, context);
            permissionCache.put(requester, key, result);
        }
        return result;
    }
}

/*
 * Turns a user's granted authorities into a PermissionResult. Only the plain-privilege check is
 * done here: each privilege's enum name becomes an expected role, and every one of them must be
 * held. Subclasses implement the scoped checks and can use two helpers: data checks pass when any
 * one expected role is held, functional checks when all are. A denied result carries the user's
 * sorted authority strings for reporting, and a granted one carries null instead.
 */
package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.GrantedAuthority;

@Slf4j
public abstract class PermissionCalculator {

    /**
     * Privilege enum names are the expected authority strings, and duplicates collapse in the set.
     * With no privileges the set is empty, containsAll returns true, and access is granted.
     */
    public PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, MelvoTiaPrivilege... melvoTiaPrivileges) {
        var expectedRoles = Stream.of(melvoTiaPrivileges).map(MelvoTiaPrivilege::name).collect(Collectors.toSet());
        return getFunctionPermissionResultAllContained(grantedAuthorities, expectedRoles);
    }

    public abstract PermissionResult getFull(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, TenantId tenantId);

    public abstract PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, TenantId tenantId);

    public abstract PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, ConfigurationGroupId configurationGroupId);

    public abstract PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, EnvironmentId environmentId);

    public abstract PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, LabelId labelId);

    public abstract PermissionResult get(Collection<? extends GrantedAuthority> grantedAuthorities, AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context);

    /**
     * Sorted so the reported actual permissions come out in a stable order, whatever the order of
     * the incoming collection.
     */
    protected List<String> toStringList(Collection<? extends GrantedAuthority> grantedAuthorities) {
        return grantedAuthorities.stream().map(GrantedAuthority::getAuthority).sorted().toList();
    }

    /**
     * The true second argument marks this as a data result. Expected {a,b} with held {b} passes,
     * while an empty expected set never matches and so is denied.
     */
    protected PermissionResult getDataPermissionResultAtLeastOne(Collection<? extends GrantedAuthority> grantedAuthorities, Set<String> expectedRoles) {
        boolean permissionResult = atLeastOnePermissionContained(grantedAuthorities, expectedRoles);
        return new PermissionResult(permissionResult, true, expectedRoles, permissionResult ? null : toStringList(grantedAuthorities));
    }

    protected boolean atLeastOnePermissionContained(Collection<? extends GrantedAuthority> grantedAuthorities, Collection<String> allowedRoles) {
        var accessGranted = grantedAuthorities.stream().anyMatch(ga -> allowedRoles.contains(ga.getAuthority()));
        // The joins are built only on denial with trace enabled, so granted checks pay nothing for
        // logging.
        if (!accessGranted && log.isTraceEnabled()) {
            log.trace("Roles [{}] are not contained in [{}]", StringUtils.join(allowedRoles, ","), grantedAuthorities.stream().map(GrantedAuthority::getAuthority).collect(Collectors.joining(",")));
        }
        return accessGranted;
    }

    /**
     * The false second argument marks this as a functional result, which needs every expected
     * role.
     */
    protected PermissionResult getFunctionPermissionResultAllContained(Collection<? extends GrantedAuthority> grantedAuthorities, Set<String> expectedRoles) {
        boolean permissionResult = allPermissionContained(grantedAuthorities, expectedRoles);
        return new PermissionResult(permissionResult, false, expectedRoles, permissionResult ? null : toStringList(grantedAuthorities));
    }

    protected boolean allPermissionContained(Collection<? extends GrantedAuthority> grantedAuthorities, Collection<String> expectedRoles) {
        // Collecting into a set makes duplicate authorities harmless. Expected {a,b} with held {a}
        // fails, because b is absent.
        Set<String> authorities = grantedAuthorities.stream().map(GrantedAuthority::getAuthority).collect(Collectors.toSet());
        var accessGranted = authorities.containsAll(expectedRoles);
        if (!accessGranted && log.isTraceEnabled()) {
            log.trace("Roles [{}] are not contained in [{}]", StringUtils.join(expectedRoles, ","), grantedAuthorities.stream().map(GrantedAuthority::getAuthority).collect(Collectors.joining(",")));
        }
        return accessGranted;
    }

}

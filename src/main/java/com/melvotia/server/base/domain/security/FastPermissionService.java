/*
 * Declares permission checks at several scopes: plain privileges, a tenant (normal and full), a
 * configuration group, an environment, a label, and single or many configuration values. Each
 * scope has a pair of methods over the same arguments: a void checkPermission and a boolean
 * hasPermission. Callers get current authorities from getCurrentGrantedAuthorities. Configuration
 * values reach the six-argument overloads through the default methods, which unpack a
 * ConfigurationValuePermissionParams.
 */
package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

public interface FastPermissionService {

    Collection<? extends GrantedAuthority> getCurrentGrantedAuthorities();

    /**
     * Takes varargs, so one call can name several privileges at once.
     */
    void checkPermission(MelvoTiaPrivilege... privilege);

    boolean hasPermission(MelvoTiaPrivilege... privilege);

    /**
     * A separate full-permission pair for tenants, apart from the plain tenant pair below.
     */
    void checkFullPermission(AccessMode accessMode, TenantId tenantId);

    boolean hasFullPermission(AccessMode accessMode, TenantId tenantId);

    void checkPermission(AccessMode accessMode, TenantId tenantId);

    boolean hasPermission(AccessMode accessMode, TenantId tenantId);

    void checkPermission(AccessMode accessMode, ConfigurationGroupId configurationGroupId);

    boolean hasPermission(AccessMode accessMode, ConfigurationGroupId configurationGroupId);

    void checkPermission(AccessMode accessMode, EnvironmentId environmentId);

    boolean hasPermission(AccessMode accessMode, EnvironmentId environmentId);

    /**
     * The collection overload has no default, so each implementation must supply its own handling
     * for many values.
     */
    void checkPermission(AccessMode accessMode, Collection<? extends ConfigurationValuePermissionParams> configurationValueEntities);

    /**
     * Copies tenant, group, environment, secured flag and context from the value into the
     * six-argument checkPermission, so an implementation only has to handle that overload.
     */
    default void checkPermission(AccessMode accessMode, ConfigurationValuePermissionParams configurationValueEntity) {
        checkPermission(accessMode, configurationValueEntity.getTenantId(), configurationValueEntity.getConfigurationGroupId(), configurationValueEntity.getEnvironmentId(), configurationValueEntity.isSecured(), configurationValueEntity.getContext());
    }

    /**
     * Same unpacking as the single-value check, but delegates to the boolean six-argument
     * hasPermission.
     */
    default boolean hasPermission(AccessMode accessMode, ConfigurationValuePermissionParams configurationValueEntity) {
        return hasPermission(accessMode, configurationValueEntity.getTenantId(), configurationValueEntity.getConfigurationGroupId(), configurationValueEntity.getEnvironmentId(), configurationValueEntity.isSecured(), configurationValueEntity.getContext());
    }

    void checkPermission(AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context);

    boolean hasPermission(AccessMode accessMode, TenantId tenantId, ConfigurationGroupId configurationGroupId, EnvironmentId environmentId, boolean secured, String context);

    void checkPermission(AccessMode accessMode, LabelId labelId);

    boolean hasPermission(AccessMode accessMode, LabelId labelId);

}

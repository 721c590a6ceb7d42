/*
 * JPA static metamodel for TenantId: the provider fills these fields at startup, and the constant
 * gives the attribute name for string-based criteria paths.
 */
package com.melvotia.server.base.domain.tenant;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

@StaticMetamodel(TenantId.class)
public abstract class TenantId_ {

    public static final String TENANT_UUID = "tenantUuid";

    public static volatile SingularAttribute<TenantId, UUID> tenantUuid;
    public static volatile EmbeddableType<TenantId> class_;
}

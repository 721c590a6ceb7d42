/*
 * Querydsl path type for TenantId values, letting queries refer to a TenantId and its tenantUuid
 * property; the three constructors build it from a variable name, an existing path, or path
 * metadata.
 */
package com.melvotia.server.base.domain.tenant;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.ComparablePath;

import java.util.UUID;

/**
 * QTenantId is a Querydsl query type for TenantId
 */
public class QTenantId extends BeanPath<TenantId> {

    private static final long serialVersionUID = -1502759854L;

    /**
     * Shared root path aliased "tenantId" for queries that need no alias of their own.
     */
    public static final QTenantId tenantId = new QTenantId("tenantId");

    public final ComparablePath<UUID> tenantUuid = createComparable("tenantUuid", UUID.class);

    public QTenantId(String variable) {
        super(TenantId.class, PathMetadataFactory.forVariable(variable));
    }

    public QTenantId(Path<? extends TenantId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QTenantId(PathMetadata metadata) {
        super(TenantId.class, metadata);
    }

}

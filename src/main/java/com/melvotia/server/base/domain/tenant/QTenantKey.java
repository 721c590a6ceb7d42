/*
 * Querydsl path type for TenantKey, exposing its key property as a StringPath so queries can use
 * string operations such as comparisons on it.
 */
package com.melvotia.server.base.domain.tenant;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QTenantKey is a Querydsl query type for TenantKey
 */
public class QTenantKey extends BeanPath<TenantKey> {

    private static final long serialVersionUID = 659086856L;

    public static final QTenantKey tenantKey = new QTenantKey("tenantKey");

    public final StringPath key = createString("key");

    public QTenantKey(String variable) {
        super(TenantKey.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies the type and metadata of an existing path, so this view keeps the same variable or
     * parent path as its source.
     */
    public QTenantKey(Path<? extends TenantKey> path) {
        super(path.getType(), path.getMetadata());
    }

    public QTenantKey(PathMetadata metadata) {
        super(TenantKey.class, metadata);
    }

}

/*
 * Querydsl path type for ApiKeyId that lets queries treat the embedded UUID as a comparable path.
 * The static apiKeyId instance is a root bound to the variable name apiKeyId. The constructors
 * taking a path or metadata let an enclosing query type place this path under one of its own
 * properties.
 */
package com.melvotia.server.base.domain.apikey;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.ComparablePath;

/**
 * QApiKeyId is a Querydsl query type for ApiKeyId
 */
public class QApiKeyId extends BeanPath<ApiKeyId> {

    private static final long serialVersionUID = 1675538386L;

    public static final QApiKeyId apiKeyId = new QApiKeyId("apiKeyId");

    public final ComparablePath<java.util.UUID> apiKeyUuid = createComparable("apiKeyUuid", java.util.UUID.class);

    public QApiKeyId(String variable) {
        super(ApiKeyId.class, PathMetadataFactory.forVariable(variable));
    }

    public QApiKeyId(Path<? extends ApiKeyId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QApiKeyId(PathMetadata metadata) {
        super(ApiKeyId.class, metadata);
    }

}

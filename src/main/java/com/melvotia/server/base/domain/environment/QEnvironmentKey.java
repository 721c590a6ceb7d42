/*
 * Querydsl path model of EnvironmentKey, exposing its "key" property as a string path for typed
 * queries. The constructors bind that structure to a variable name, an existing path or raw
 * metadata.
 */
package com.melvotia.server.base.domain.environment;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QEnvironmentKey is a Querydsl bean type
 */
public class QEnvironmentKey extends BeanPath<EnvironmentKey> {

    private static final long serialVersionUID = -911845122L;

    /**
     * Shared root instance bound to the variable name "environmentKey".
     */
    public static final QEnvironmentKey environmentKey = new QEnvironmentKey("environmentKey");

    /**
     * The property name must match the key field of EnvironmentKey for the query to resolve.
     */
    public final StringPath key = createString("key");

    public QEnvironmentKey(String variable) {
        super(EnvironmentKey.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes over an enclosing path's type and metadata when the key is nested inside another
     * entity path.
     */
    public QEnvironmentKey(Path<? extends EnvironmentKey> path) {
        super(path.getType(), path.getMetadata());
    }

    public QEnvironmentKey(PathMetadata metadata) {
        super(EnvironmentKey.class, metadata);
    }

}

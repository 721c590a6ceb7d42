/*
 * Querydsl path model of EnvironmentId, which lets typed queries reach the embedded UUID column.
 * Each constructor attaches the same structure either to a fresh variable, to an existing path or
 * to raw metadata.
 */
package com.melvotia.server.base.domain.environment;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.ComparablePath;

import java.util.UUID;

/**
 * QEnvironmentId is a Querydsl bean type
 */
public class QEnvironmentId extends BeanPath<EnvironmentId> {

    private static final long serialVersionUID = 1771700892L;

    /**
     * Shared root instance bound to the variable name "environmentId".
     */
    public static final QEnvironmentId environmentId = new QEnvironmentId("environmentId");

    /**
     * The path name must match the environmentUuid field in EnvironmentId, or the query cannot
     * resolve the property.
     */
    public final ComparablePath<UUID> environmentUuid = createComparable("environmentUuid", UUID.class);

    public QEnvironmentId(String variable) {
        super(EnvironmentId.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses another path's type and metadata, which is how the id is addressed when it is
     * embedded inside an enclosing entity path.
     */
    public QEnvironmentId(Path<? extends EnvironmentId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QEnvironmentId(PathMetadata metadata) {
        super(EnvironmentId.class, metadata);
    }

}

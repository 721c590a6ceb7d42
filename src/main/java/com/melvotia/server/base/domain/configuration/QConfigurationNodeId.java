/*
 * Querydsl path type for ConfigurationNodeId, letting queries refer to its configurationNodeUuid
 * property with compile-time checked paths.
 */
package com.melvotia.server.base.domain.configuration;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;

/**
 * QConfigurationNodeId is a Querydsl query type for ConfigurationNodeId
 */
@SuppressWarnings("all")
public class QConfigurationNodeId extends com.querydsl.core.types.dsl.BeanPath<ConfigurationNodeId> {

    private static final long serialVersionUID = 511205892L;

    /**
     * Default root instance; its variable name configurationNodeId becomes the alias in generated
     * queries unless another instance is created.
     */
    public static final QConfigurationNodeId configurationNodeId = new QConfigurationNodeId("configurationNodeId");

    /**
     * Comparable path, so the UUID can be compared, ordered or matched with eq in predicates.
     */
    public final com.querydsl.core.types.dsl.ComparablePath<java.util.UUID> configurationNodeUuid = createComparable("configurationNodeUuid", java.util.UUID.class);

    public QConfigurationNodeId(String variable) {
        super(ConfigurationNodeId.class, PathMetadataFactory.forVariable(variable));
    }

    public QConfigurationNodeId(Path<? extends ConfigurationNodeId> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Builds the path from given metadata, the form used when this type is nested as a property
     * path of a parent query type.
     */
    public QConfigurationNodeId(PathMetadata metadata) {
        super(ConfigurationNodeId.class, metadata);
    }

}

/*
 * Querydsl path type for typesafe queries over ConfigurationNodeGlobalId, exposing its single UUID
 * property as a comparable path.
 */
package com.melvotia.server.base.domain.configuration;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;

/**
 * QConfigurationNodeGlobalId is a Querydsl query type for ConfigurationNodeGlobalId
 */
@SuppressWarnings("all")
public class QConfigurationNodeGlobalId extends com.querydsl.core.types.dsl.BeanPath<ConfigurationNodeGlobalId> {

    private static final long serialVersionUID = -181669305L;

    /**
     * Shared root instance named configurationNodeGlobalId; build a new instance with another
     * variable name when one query needs two separate aliases.
     */
    public static final QConfigurationNodeGlobalId configurationNodeGlobalId = new QConfigurationNodeGlobalId("configurationNodeGlobalId");

    /**
     * Comparable path for the id property, so predicates can use eq, lt, gt and ordering on the
     * UUID.
     */
    public final com.querydsl.core.types.dsl.ComparablePath<java.util.UUID> id = createComparable("id", java.util.UUID.class);

    public QConfigurationNodeGlobalId(String variable) {
        super(ConfigurationNodeGlobalId.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the type and metadata of an existing path, as when this id is reached through a
     * property of another query type.
     */
    public QConfigurationNodeGlobalId(Path<? extends ConfigurationNodeGlobalId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QConfigurationNodeGlobalId(PathMetadata metadata) {
        super(ConfigurationNodeGlobalId.class, metadata);
    }

}

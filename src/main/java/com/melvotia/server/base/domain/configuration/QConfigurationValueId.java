/*
 * Querydsl path type for ConfigurationValueId, exposing configurationValueUuid as a comparable
 * UUID path for typesafe query predicates.
 */
package com.melvotia.server.base.domain.configuration;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;

/**
 * QConfigurationValueId is a Querydsl query type for ConfigurationValueId
 */
@SuppressWarnings("all")
public class QConfigurationValueId extends com.querydsl.core.types.dsl.BeanPath<ConfigurationValueId> {

    private static final long serialVersionUID = 1079658501L;

    /**
     * Shared root instance with variable name configurationValueId; two references to this type in
     * one query need distinct instances.
     */
    public static final QConfigurationValueId configurationValueId = new QConfigurationValueId("configurationValueId");

    /**
     * Comparable path, allowing eq, in, ordering and range comparisons on the UUID.
     */
    public final com.querydsl.core.types.dsl.ComparablePath<java.util.UUID> configurationValueUuid = createComparable("configurationValueUuid", java.util.UUID.class);

    public QConfigurationValueId(String variable) {
        super(ConfigurationValueId.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes the type and metadata of an existing path, as when the id is reached as a property of
     * another query type.
     */
    public QConfigurationValueId(Path<? extends ConfigurationValueId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QConfigurationValueId(PathMetadata metadata) {
        super(ConfigurationValueId.class, metadata);
    }

}

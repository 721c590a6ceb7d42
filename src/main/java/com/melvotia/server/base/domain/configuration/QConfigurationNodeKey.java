/*
 * Querydsl path type for ConfigurationNodeKey whose one property, key, is a string path for
 * typesafe query predicates.
 */
package com.melvotia.server.base.domain.configuration;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;

/**
 * QConfigurationNodeKey is a Querydsl query type for ConfigurationNodeKey
 */
@SuppressWarnings("all")
public class QConfigurationNodeKey extends com.querydsl.core.types.dsl.BeanPath<ConfigurationNodeKey> {

    private static final long serialVersionUID = -1332484458L;

    /**
     * Root instance aliased configurationNodeKey for use in queries that need only one reference
     * to this type.
     */
    public static final QConfigurationNodeKey configurationNodeKey = new QConfigurationNodeKey("configurationNodeKey");

    /**
     * String path, so besides equality the key supports string operations such as like, startsWith
     * and lower.
     */
    public final com.querydsl.core.types.dsl.StringPath key = createString("key");

    public QConfigurationNodeKey(String variable) {
        super(ConfigurationNodeKey.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies type and metadata from an existing path, keeping the alias and parent of that path.
     */
    public QConfigurationNodeKey(Path<? extends ConfigurationNodeKey> path) {
        super(path.getType(), path.getMetadata());
    }

    public QConfigurationNodeKey(PathMetadata metadata) {
        super(ConfigurationNodeKey.class, metadata);
    }

}

package com.melvotia.server.base.domain.security;

import jakarta.annotation.Generated;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QSecuredRoleInfix is a Querydsl query type for SecuredRoleInfix
 */
@Generated("com.querydsl.codegen.EmbeddableSerializer")
public class QSecuredRoleInfix extends BeanPath<SecuredRoleInfix> {

    private static final long serialVersionUID = -1121208700L;

    public static final QSecuredRoleInfix securedRoleInfix = new QSecuredRoleInfix("securedRoleInfix");

    public final StringPath key = createString("key");

    public QSecuredRoleInfix(String variable) {
        super(SecuredRoleInfix.class, PathMetadataFactory.forVariable(variable));
    }

    public QSecuredRoleInfix(Path<? extends SecuredRoleInfix> path) {
        super(path.getType(), path.getMetadata());
    }

    public QSecuredRoleInfix(PathMetadata metadata) {
        super(SecuredRoleInfix.class, metadata);
    }

}

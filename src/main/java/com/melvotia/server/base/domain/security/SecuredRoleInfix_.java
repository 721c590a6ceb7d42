/*
 * JPA static metamodel for SecuredRoleInfix. The persistence provider fills the volatile fields
 * for type-safe criteria queries, and KEY gives the key attribute's name as a string.
 */
package com.melvotia.server.base.domain.security;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SecuredRoleInfix.class)
@SuppressWarnings({"java:S1192", "java:S115", "SpellCheckingInspection"})
public abstract class SecuredRoleInfix_ {

    public static final String KEY = "key";

    public static volatile EmbeddableType<SecuredRoleInfix> class_;
    public static volatile SingularAttribute<SecuredRoleInfix, String> key;
}

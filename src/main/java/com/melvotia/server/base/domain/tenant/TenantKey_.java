/*
 * JPA static metamodel for TenantKey; the provider populates the attribute fields, and KEY names
 * the key attribute for criteria queries.
 */
package com.melvotia.server.base.domain.tenant;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TenantKey.class)
public abstract class TenantKey_ {

    public static final String KEY = "key";

    public static volatile EmbeddableType<TenantKey> class_;
    public static volatile SingularAttribute<TenantKey, String> key;
}

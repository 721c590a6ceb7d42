/*
 * JPA static metamodel for UserId: the provider fills these static attributes for type-safe
 * criteria queries, and USER_UUID gives the attribute name as text.
 */
package com.melvotia.server.base.domain.user;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

@StaticMetamodel(UserId.class)
public abstract class UserId_ {
  public static final String USER_UUID = "userUuid";
  public static volatile SingularAttribute<UserId, UUID> userUuid;
  public static volatile EmbeddableType<UserId> class_;
}

/*
 * Exposes an entity's secured type and its role infix.
 */
package com.melvotia.server.base.domain.security;

public interface SecuredEntity {

    SecuredType getSecuredType();
    SecuredRoleInfix getSecuredRoleInfix();



}

/*
 * Immutable value pairing a SecuredType with a SecuredRoleInfix, with Lombok-generated getters,
 * equality, toString and an all-arguments constructor.
 */
package com.melvotia.server.base.domain.security;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class MiniSecuredEntity implements SecuredEntity {

    private final SecuredType securedType;

    private final SecuredRoleInfix securedRoleInfix;

    /**
     * Converts the raw string through SecuredRoleInfix.fromString, so a null string gives a null
     * infix and invalid characters throw IllegalArgumentException.
     */
    public MiniSecuredEntity(SecuredType securedType, String securedRoleInfix) {
        this(securedType, SecuredRoleInfix.fromString(securedRoleInfix));
    }

}

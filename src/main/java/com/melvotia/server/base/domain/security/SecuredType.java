/*
 * Security modes, each with the integer that represents it in the database.
 */
package com.melvotia.server.base.domain.security;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum SecuredType {

    DERIVED(0),
    W_ROLE(1),
    RW_ROLE(2),
    SEPARATE_RW_ROLES(3);

    private final int dbValue;

    /**
     * Scans values() for a matching dbValue: 2 returns RW_ROLE, and an unknown number such as 7
     * throws IllegalArgumentException.
     */
    public static SecuredType valueOf(int order) {
        for (SecuredType es : values()) {
            if (es.dbValue == order) {
                return es;
            }
        }
        throw new IllegalArgumentException("ExtendedSecurity with dbValue '" + order + "' not found");
    }

}

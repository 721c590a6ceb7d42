package com.melvotia.base.infrastructure.security.auth.jwt.payload.model;

import lombok.Value;

/**
 * Payload of a token that carries its granted authorities by name.
 */
@Value
public class AuthoritiesJwtPayload {
    String subject;
    /**
     * Empty, not null, when the token has no authorities claim.
     */
    String[] authorities;
}

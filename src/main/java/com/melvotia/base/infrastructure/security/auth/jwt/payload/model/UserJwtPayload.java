package com.melvotia.base.infrastructure.security.auth.jwt.payload.model;

import lombok.Value;

/**
 * Payload of a token issued to a user of the management server.
 */
@Value
public class UserJwtPayload {
    /**
     * The JWT subject; null when the token has none.
     */
    String subject;
}

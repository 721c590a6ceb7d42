package com.melvotia.base.infrastructure.security.auth.jwt;

import com.melvotia.server.base.domain.exception.MelvoTiaException;

/**
 * A JWT that cannot be accepted; the problem code tells why.
 */
public class MelvoTiaJwtException extends MelvoTiaException {

    public MelvoTiaJwtException(JwtProblemCodes problemCode, Object... messageArguments) {
        // The arguments go to MelvoTiaException together with the problem code, for example the
        // parser's reason text.
        super(problemCode, messageArguments);
    }
}

/*
 * Lists the token failures as problem codes, each with an HTTP status, a title message key and a
 * detail message key. Four of them are 401 for the caller's token; the key deserialization failure
 * is a 500 server error.
 */
package com.melvotia.base.infrastructure.security.auth.jwt;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Problems of reading a JWT; every one but the key setup problem is answered with 401.
 */
@Getter
@AllArgsConstructor
public enum JwtProblemCodes implements ProblemCode {
    AUTHENTICATION_JWT_MISSING(401, "security.not-authenticated.title", "security.jwt.missing"),
    AUTHENTICATION_JWT_INVALID(401, "security.not-authenticated.title", "security.jwt.invalid"),
    AUTHENTICATION_JWT_EXPIRED(401, "security.not-authenticated.title", "security.jwt.expired"),
    AUTHORIZATION_FAILED_JWT_REVOKED(401, "security.not-authenticated.title", "security.jwt.revoked"),
    AUTHENTICATION_JWT_PRIVATE_KEY_DESERIALIZATION_FAILED(500, "technical.error.title", "security.jwt.key-deserialization-failed");

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    @Override
    public String getProblemCode() {
        // The problem code text is the constant's name, e.g. "AUTHENTICATION_JWT_EXPIRED", so
        // renaming a constant changes what clients receive.
        return name();
    }
}

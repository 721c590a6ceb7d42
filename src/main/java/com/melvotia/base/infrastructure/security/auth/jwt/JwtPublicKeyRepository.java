package com.melvotia.base.infrastructure.security.auth.jwt;

import java.security.PublicKey;

/**
 * The key the signatures of the JWTs are verified with.
 */
public interface JwtPublicKeyRepository {

    /**
     * JwtReader asks for the key anew for every token it reads.
     */
    PublicKey getPublicKey();
}

package com.melvotia.base.infrastructure.security.auth.common;

import lombok.Data;

import org.springframework.core.io.Resource;

/**
 * Where a PEM encoded public key is read from, e.g. "file:keys/public.pem" or "classpath:public.pem".
 */
@Data
public class PublicKeyCredential {

    /**
     * Spring resolves the location, so the prefix chooses between the file system and the
     * classpath.
     */
    private Resource publicKeyLocation;
}

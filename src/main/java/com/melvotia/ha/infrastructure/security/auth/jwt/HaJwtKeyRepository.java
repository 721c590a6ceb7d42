/*
 * Loads the RSA public key once during construction and returns the same instance from
 * getPublicKey. The nested credential's PEM location wins over the deprecated Base64 property. Any
 * failure while loading escapes the constructor, so the component cannot be created without a
 * usable key.
 */
package com.melvotia.ha.infrastructure.security.auth.jwt;

import com.melvotia.base.infrastructure.security.auth.jwt.JwtProblemCodes;
import com.melvotia.base.infrastructure.security.auth.jwt.JwtPublicKeyRepository;
import com.melvotia.server.base.domain.exception.MelvoTiaIncompleteSetupException;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.melvotia.server.base.domain.keystore.PemReadService;
import com.melvotia.utils.RsaKeyUtil;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class HaJwtKeyRepository implements JwtPublicKeyRepository {

    private final PemReadService pemReadService;

    /**
     * Fixed at construction and never reloaded afterward.
     */
    private final PublicKey publicKey;

    public HaJwtKeyRepository(HaJwtConfigurationProperties properties, PemReadService pemReadService) {
        this.pemReadService = pemReadService;
        // pemReadService has to be assigned before this call, because the credential branch reads
        // through it.
        this.publicKey = getPublicKey(properties);
    }

    private PublicKey getPublicKey(HaJwtConfigurationProperties properties) {
        // When credential is present, the legacy publicKey string is ignored completely.
        if (properties.getCredential() != null) {
            return pemReadService.readPublicKey(properties.getCredential().getPublicKeyLocation());
        } else {
            log.warn("Read JWT private key from deprecated configuration.");
            try {
                String publicKeyConfig = properties.getPublicKey();
                // This incomplete-setup exception is not one of the caught types, so it leaves the
                // try block unchanged.
                if(publicKeyConfig == null) {
                    throw MelvoTiaIncompleteSetupException.incompleteSetup("Unknown private key. Please configure it with: melvotia.server.security.auth.api-key.public-key");
                }
                return RsaKeyUtil.getPublicKeyFromBase64String(publicKeyConfig);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                log.error("Could not get public key. ", e);
                throw MelvoTiaTechnicalException.technicalException(JwtProblemCodes.AUTHENTICATION_JWT_PRIVATE_KEY_DESERIALIZATION_FAILED, e);
            }
        }
    }

    /**
     * Returns the key loaded at construction without reading any source again.
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }
}

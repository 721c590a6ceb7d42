/*
 * Turns PEM text into a JCA PrivateKey in two calls: convertToPemObject parses the text through
 * the injected PEM read service, and getPrivateKey unwraps the parsed object, decrypting it first
 * when it is an encrypted key pair. The BouncyCastle key converter and the read service arrive
 * through the constructor and are held in final fields. isEncrypted is true exactly for the parsed
 * type that getPrivateKey needs a password for, and getBitLength reports the size of RSA keys.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.EncryptionException;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMException;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PrivateKeyConverter {
    private static final Logger log = LoggerFactory.getLogger(PrivateKeyConverter.class);

    private final JcaPEMKeyConverter keyConverter;
    private final PemReadService pemReadService;

    public Object convertToPemObject(String privateKeyPem) {
        try {
            return pemReadService.readPem(privateKeyPem);
        } catch (MelvoTiaTechnicalException e) {
            // A parse failure is reported as a bad argument from the caller rather than a
            // technical fault, so the error carries the PRIVATEKEY_INVALID_PEM code.
            throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.PRIVATEKEY_INVALID_PEM, e);
        }
    }

    public PrivateKey getPrivateKey(Object pemObject, String privateKeyPassword) {
        PrivateKeyInfo privateKeyInfo;
        // Three parsed shapes are accepted: PKCS#8 key info is used as is, a plain key pair gives
        // up its private half, and an encrypted key pair is decrypted with the password. Any other
        // object, such as a certificate, is rejected and the error names its simple class name.
        if (pemObject instanceof PrivateKeyInfo) {
            privateKeyInfo = (PrivateKeyInfo) pemObject;
        } else if (pemObject instanceof PEMKeyPair) {
            privateKeyInfo = ((PEMKeyPair) pemObject).getPrivateKeyInfo();
        } else if (pemObject instanceof PEMEncryptedKeyPair) {
            PEMEncryptedKeyPair encryptedKeyPair = (PEMEncryptedKeyPair) pemObject;
            // Blank covers null, empty and whitespace-only. The password is read only in this
            // branch, so it may be null for unencrypted keys.
            if (StringUtils.isBlank(privateKeyPassword)) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.PRIVATEKEY_ENCRYPTED_PASSWORD_NOT_GIVEN);
            } else {
                log.debug("decrypting private key using algorithm {}", encryptedKeyPair.getDekAlgName());
                JcePEMDecryptorProviderBuilder decryptorBuilder = new JcePEMDecryptorProviderBuilder();
                PEMDecryptorProvider decryptorProvider = decryptorBuilder.build(privateKeyPassword.toCharArray());

                PEMKeyPair decryptedKeyPair;
                try {
                    decryptedKeyPair = encryptedKeyPair.decryptKeyPair(decryptorProvider);
                } catch (EncryptionException e) {
                    // An EncryptionException is reported as a wrong password, which is the
                    // caller's error. Other IO failures during decryption count as technical.
                    throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.PRIVATEKEY_ENCRYPTED_PASSWORD_WRONG, e);
                } catch (IOException e) {
                    throw MelvoTiaTechnicalException.technicalException(KeyStoreProblemCodes.PRIVATEKEY_COULD_NOT_BE_DECRYPTED, e);
                }

                privateKeyInfo = decryptedKeyPair.getPrivateKeyInfo();
            }
        } else {
            String pemType = pemObject.getClass().getSimpleName();
            throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.PRIVATEKEY_INVALID_PEM_TYPE, pemType);
        }

        try {
            // All three accepted branches meet here. The input has already parsed, so a failure to
            // build the key from its info is reported as technical.
            return keyConverter.getPrivateKey(privateKeyInfo);
        } catch (PEMException e) {
            throw MelvoTiaTechnicalException.technicalException(KeyStoreProblemCodes.PRIVATEKEY_COULD_NOT_BE_RECOVERED, e);
        }
    }

    /**
     * Returns the bit length of the RSA modulus, for example 2048 for a 2048-bit key. Every other
     * key type returns null, so callers must handle null.
     */
    public Integer getBitLength(PrivateKey privateKey) {
        if (privateKey instanceof RSAPrivateKey) {
            return ((RSAPrivateKey) privateKey).getModulus().bitLength();
        }

        // TODO: ECC
        return null;
    }

    public boolean isEncrypted(Object privateKey) {
        return privateKey instanceof PEMEncryptedKeyPair;
    }

    public PrivateKeyConverter(final JcaPEMKeyConverter keyConverter, final PemReadService pemReadService) {
        this.keyConverter = keyConverter;
        this.pemReadService = pemReadService;
    }
}

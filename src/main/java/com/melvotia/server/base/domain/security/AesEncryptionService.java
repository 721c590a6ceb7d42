/*
 * Encrypts and decrypts strings and byte arrays with AES-GCM under a single key read from
 * configuration. Spring calls init after construction; it decodes and size-checks the Base64
 * secret and initialises a throwaway cipher, so a missing or bad key fails startup. Every encrypt
 * and decrypt call reads the key stored there. The string methods convert through UTF-8 and Base64
 * around the binary methods. Binary output is a random 12-byte IV followed by ciphertext and tag,
 * and crypto failures become technical exceptions carrying ENCRYPTION_FAILED or DECRYPTION_FAILED.
 */
package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import io.micrometer.core.annotation.Timed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import jakarta.annotation.PostConstruct;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@RequiredArgsConstructor
public class AesEncryptionService {


    private final AesEncryptionConfigProperties aesEncryptionConfigProperties;

    // AES-GCM with a random IV per value, written in front of the ciphertext
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Encrypt writes exactly this many IV bytes at the front and decrypt reads the same count
     * back, so changing it makes stored values unreadable.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag size is given in bits, so 128 means 16 bytes appended by GCM; a 5-byte input becomes
     * 12 + 5 + 16 = 33 bytes of output.
     */
    private static final int TAG_LENGTH = 128;

    /**
     * A fresh IV per call means the same plaintext encrypts to different bytes each time.
     */
    private final SecureRandom secureRandom = new SecureRandom();

    /**
     * Assigned only in init; the encrypt and decrypt methods all read it.
     */
    private SecretKey secret;

    @PostConstruct
    public void init() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        secret = getSecretKey();

        // a Cipher keeps state between calls, so each call uses its own; this one checks the key
        Cipher.getInstance(TRANSFORMATION).init(Cipher.ENCRYPT_MODE, secret);
    }

    @Timed(value = "domain.AesEncryptionService.encryptString", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public String encrypt(String text) {
        // A null value maps to null rather than failing, and decrypt(String) does the same.
        if (text == null) {
            return null;
        }
        byte[] encryptedValue = encrypt(text.getBytes(StandardCharsets.UTF_8));

        // Base64 lets the binary IV-plus-ciphertext be stored as text; decrypt(String) decodes it
        // before decrypting.
        return Base64.getEncoder().encodeToString(encryptedValue);
    }


    @Timed(value = "domain.AesEncryptionService.encryptBinary", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public byte[] encrypt(byte[] binary) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            secureRandom.nextBytes(iv);
            Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION);
            encryptCipher.init(Cipher.ENCRYPT_MODE, secret, new GCMParameterSpec(TAG_LENGTH, iv));
            // The layout IV first, then ciphertext with tag, is what decrypt(byte[]) splits apart.
            return ArrayUtils.addAll(iv, encryptCipher.doFinal(binary));
        } catch (GeneralSecurityException e) {
            throw MelvoTiaTechnicalException.technicalException(AesEncryptionServiceAccessor.AesEncryptionProblemCodes.ENCRYPTION_FAILED, e);
        }
    }

    private SecretKey getSecretKey() {
        String base64encodedSecret = aesEncryptionConfigProperties.getSecret();


        if (base64encodedSecret == null) {
            throw new IllegalArgumentException("AES encryption key is not set. Please define melvotia.server.security.configurationvalue.encryption.secret");
        }

        // Invalid Base64 makes decode throw IllegalArgumentException, which stops startup like the
        // checks around it.
        byte[] decodedSecret = Base64.getDecoder().decode(base64encodedSecret);

        // Only 16, 24 and 32 bytes are accepted, the key sizes for AES-128, AES-192 and AES-256.
        if (decodedSecret.length != 16 && decodedSecret.length != 24 && decodedSecret.length != 32) {
            throw new IllegalArgumentException("Secret needs to have a length of 16,24 or 32 bytes, but has " + decodedSecret.length);
        }
        return new SecretKeySpec(decodedSecret, 0, decodedSecret.length, "AES");

    }

    @Timed(value = "domain.AesEncryptionService.decryptString", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public String decrypt(String encryptedBase64Value) {
        if (encryptedBase64Value == null) {
            return null;
        }
        log.debug("Decrypt value");
        // A malformed Base64 string throws IllegalArgumentException here, outside the
        // DECRYPTION_FAILED wrapping.
        byte[] encryptedValue = Base64.getDecoder().decode(encryptedBase64Value);
        byte[] decryptedValue = decrypt(encryptedValue);
        log.debug("Value decrypted");
        return new String(decryptedValue, StandardCharsets.UTF_8);
    }

    @Timed(value = "domain.AesEncryptionService.decryptBinary", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public byte[] decrypt(byte[] encryptedValue) {
        try {
            Cipher decryptCipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is taken from the first 12 bytes of the input, matching what encrypt
            // prepended.
            decryptCipher.init(Cipher.DECRYPT_MODE, secret, new GCMParameterSpec(TAG_LENGTH, encryptedValue, 0, IV_LENGTH));
            // The rest is ciphertext plus tag, so valid input has at least 28 bytes; a wrong key
            // or altered bytes fail the tag check and are reported as DECRYPTION_FAILED.
            return decryptCipher.doFinal(encryptedValue, IV_LENGTH, encryptedValue.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw MelvoTiaTechnicalException.technicalException(AesEncryptionServiceAccessor.AesEncryptionProblemCodes.DECRYPTION_FAILED, e);
        }
    }
}

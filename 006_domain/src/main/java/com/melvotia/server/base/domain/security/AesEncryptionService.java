package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import io.micrometer.core.annotation.Timed;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import jakarta.annotation.PostConstruct;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@RequiredArgsConstructor
public class AesEncryptionService {


    private final AesEncryptionConfigProperties aesEncryptionConfigProperties;

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    @PostConstruct
    public void init() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        var secret = getSecretKey();

        encryptCipher = Cipher.getInstance("AES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secret);

        decryptCipher = Cipher.getInstance("AES");
        decryptCipher.init(Cipher.DECRYPT_MODE, secret);
    }

    @Timed(value = "domain.AesEncryptionService.encryptString", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        byte[] encryptedValue = encrypt(text.getBytes(StandardCharsets.UTF_8));

        return Base64.getEncoder().encodeToString(encryptedValue);
    }


    @Timed(value = "domain.AesEncryptionService.encryptBinary", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public byte[] encrypt(byte[] binary) {
        try {
            return encryptCipher.doFinal(binary);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw MelvoTiaTechnicalException.technicalException(AesEncryptionServiceAccessor.AesEncryptionProblemCodes.ENCRYPTION_FAILED, e);
        }
    }

    private SecretKey getSecretKey() {
        String base64encodedSecret = aesEncryptionConfigProperties.getSecret();


        if (base64encodedSecret == null) {
            throw new IllegalArgumentException("AES encryption key is not set. Please define melvotia.server.security.configurationvalue.encryption.secret");
        }

        byte[] decodedSecret = java.util.Base64.getDecoder().decode(base64encodedSecret);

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
        byte[] encryptedValue = Base64.getDecoder().decode(encryptedBase64Value);
        byte[] decryptedValue = decrypt(encryptedValue);
        log.debug("Value decrypted");
        return new String(decryptedValue, StandardCharsets.UTF_8);
    }

    @Timed(value = "domain.AesEncryptionService.decryptBinary", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public byte[] decrypt(byte[] encryptedValue) {
        try {
            return decryptCipher.doFinal(encryptedValue);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw MelvoTiaTechnicalException.technicalException(AesEncryptionServiceAccessor.AesEncryptionProblemCodes.DECRYPTION_FAILED, e);
        }
    }
}

/*
 * Gives static code, which cannot receive injected beans, access to the AesEncryptionService bean.
 * Spring calls setApplicationContext before the PostConstruct init, which looks up the service and
 * keeps it in a static field. Until then each static method throws a technical exception with the
 * not-initialized message; afterwards it delegates to the service. Also defines the problem codes
 * the service raises when encryption or decryption fails.
 */
package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.melvotia.server.base.domain.exception.ProblemCode;

import jakarta.annotation.PostConstruct;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class AesEncryptionServiceAccessor implements ApplicationContextAware {

    static final String NOT_INITIALIZED_MESSAGE = "Encryption not initialized";
    /**
     * Static so init can read what the Spring callback wrote.
     */
    private static ApplicationContext applicationContext;

    /**
     * Null until init runs, which is what every static method checks before delegating.
     */
    private static AesEncryptionService instance;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        AesEncryptionServiceAccessor.applicationContext = applicationContext;

    }

    @PostConstruct
    public void init() {
        // Relies on setApplicationContext having run first; Spring calls the aware callback before
        // PostConstruct methods.
        instance = applicationContext.getBean(AesEncryptionService.class);
    }


    public static String encryptString(String text) {
        if (instance == null) {
            throw MelvoTiaTechnicalException.technicalException(NOT_INITIALIZED_MESSAGE);
        }

        log.trace("Encrypt value");
        String encrypted = instance.encrypt(text);

        log.trace("Value encrypted");
        return encrypted;
    }

    public static byte[] encryptBinary(byte[] binary) {
        if (instance == null) {
            throw MelvoTiaTechnicalException.technicalException(NOT_INITIALIZED_MESSAGE);
        }

        log.trace("Encrypt binary");
        byte[] encrypted = instance.encrypt(binary);

        log.trace("Binary encrypted");
        return encrypted;
    }

    public static String decryptString(String encryptedBase64Value) {
        if (instance == null) {
            throw MelvoTiaTechnicalException.technicalException(NOT_INITIALIZED_MESSAGE);
        }

        // A null input comes back as null from the service.
        return instance.decrypt(encryptedBase64Value);
    }

    public static byte[] decryptBinary(byte[] encryptedBinary) {
        if (instance == null) {
            throw MelvoTiaTechnicalException.technicalException(NOT_INITIALIZED_MESSAGE);
        }

        log.debug("Decrypt binary");
        byte[] binary = instance.decrypt(encryptedBinary);
        log.debug("Binary decrypted");

        return binary;
    }

    @AllArgsConstructor
    public enum AesEncryptionProblemCodes implements ProblemCode {
        DECRYPTION_FAILED("technical.error.title", "security.encryption.decryption-failed"),
        ENCRYPTION_FAILED("technical.error.title", "security.encryption.encryption-failed");

        private final String titleKey;
        private final String messageKey;

        @Override
        public int getStatusCode() {
            // Both failures report HTTP status 500.
            return 500;
        }

        @Override
        public String getProblemCode() {
            // The code is the constant's name, for example "DECRYPTION_FAILED".
            return name();
        }

        @Override
        public String getTitleKey() {
            return titleKey;
        }

        @Override
        public String getMessageKey() {
            return messageKey;
        }
    }
}

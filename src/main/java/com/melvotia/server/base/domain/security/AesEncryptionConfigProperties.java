package com.melvotia.server.base.domain.security;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * The key the configuration values are encrypted with in memory: base64 of 16, 24 or 32 bytes.
 */
@Configuration
@ConfigurationProperties(prefix = "melvotia.server.security.configurationvalue.encryption")
@Data
public class AesEncryptionConfigProperties {

    /**
     * Bound from melvotia.server.security.configurationvalue.encryption.secret.
     * AesEncryptionService fails at startup when it is unset, not base64, or the wrong length.
     */
    private String secret;
}

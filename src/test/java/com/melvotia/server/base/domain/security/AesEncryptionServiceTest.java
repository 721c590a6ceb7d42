/*
 * Builds an AesEncryptionService from its config properties, initializes it, and checks that two
 * encryptions of the same 64-character value differ yet both decrypt back to that value.
 */
package com.melvotia.server.base.domain.security;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class AesEncryptionServiceTest {

    @Test
    void theSameValueEncryptsDifferentlyEachTimeAndDecryptsBack() throws Exception {
        AesEncryptionConfigProperties properties = new AesEncryptionConfigProperties();
        properties.setSecret("MDLvPcS7Lhv6ZTFgE7GzHw==");
        AesEncryptionService service = new AesEncryptionService(properties);
        service.init();
        String value = "0123456789abcdef".repeat(4);

        String first = service.encrypt(value);
        String second = service.encrypt(value);

        // Unequal ciphertexts for one input mean stored values cannot be compared by their
        // encrypted form.
        assertThat(first).isNotEqualTo(second);
        assertThat(service.decrypt(first)).isEqualTo(value);
        assertThat(service.decrypt(second)).isEqualTo(value);
    }
}

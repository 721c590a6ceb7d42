/*
 * Spring configuration that registers the Bouncy Castle security provider after construction and
 * exposes a JcaPEMKeyConverter bean.
 */
package com.melvotia.server.base.domain.keystore;

import java.security.Security;

import jakarta.annotation.PostConstruct;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class KeystoreCreatorConfiguration {

    @PostConstruct
    public void addBouncyCastleProvider() {
        // addProvider appends the provider at the lowest preference and does nothing if it is
        // already installed, so repeated context starts add no duplicates.
        Security.addProvider(new BouncyCastleProvider());
    }

    @Bean
    public JcaPEMKeyConverter jcaPEMKeyConverter() {
        return new JcaPEMKeyConverter();
    }

}

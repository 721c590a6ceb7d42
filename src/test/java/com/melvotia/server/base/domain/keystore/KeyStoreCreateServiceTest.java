/*
 * Builds KeyStoreCreateService from real PEM and key converters, without Spring. The key,
 * certificate and CA come from the sample JSON through JSON pointers in a static initializer. The
 * tests check how chains are built, the alias rule, the password rule, and how a certificate
 * source with no value is read by KeyStoreDomainService.
 */
package com.melvotia.server.base.domain.keystore;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.junit.jupiter.api.Test;

/**
 * Keystore rules, with the certificate, key and CA of the sample data in stubs/.
 */
class KeyStoreCreateServiceTest {

    /**
     * The file path is relative to the working directory. An IOException is wrapped, so a missing
     * file makes loading of the test class fail.
     */
    private static final JsonNode DATA;
    private static final String KEY;
    private static final String CERTIFICATE;
    private static final String CA;

    static {
        try {
            DATA = new ObjectMapper().readTree(new File("stubs/management-data.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Nodes 3 and 4 of the keystore assembly hold the private key and the certificate. The CA
        // is the first value of the second group.
        String keystore = "/tenants/0/configurationGroups/0/updates/1/assemblies/1/configurationNodes/";
        KEY = DATA.at(keystore + "3/configurationValues/0/value").asText();
        CERTIFICATE = DATA.at(keystore + "4/configurationValues/0/value").asText();
        CA = DATA.at("/tenants/0/configurationGroups/1/updates/0/assemblies/0/configurationNodes/0/configurationValues/0/value").asText();
    }

    private final PemReadService pemReadService = new PemReadService();
    private final KeyStoreCreateService service = new KeyStoreCreateService(new CertificateConverter(pemReadService),
            new PrivateKeyConverter(new JcaPEMKeyConverter(), pemReadService));

    @Test
    void buildsTheChainOfAPrivateKeyFromTheCaCertificates() {
        // Given a CA entry, the key's chain becomes server followed by ca. Without it, the chain
        // holds only the key's own certificate.
        KeystoreData data = service.prepareKeystoreData(KeyStoreType.PKCS12, "changeit", List.of(entry("server", null)), List.of(CertificateEntryInput.of("ca", CA)));

        assertThat(data.getKeyEntries().get(0).getCertificateEntries()).extracting(CertificateEntry::getAlias).containsExactly("server", "ca");
        assertThat(service.prepareKeystoreData(KeyStoreType.PKCS12, "changeit", List.of(entry("server", null)), List.of())
                .getKeyEntries().get(0).getCertificateEntries()).hasSize(1);
    }

    @Test
    void aliasesMustBeUniqueIgnoringCase() {
        // Server and server collide, so aliases are compared ignoring case.
        assertThatThrownBy(() -> service.prepareKeystoreData(KeyStoreType.PKCS12, "changeit", List.of(entry("Server", null)), List.of(CertificateEntryInput.of("server", CA))))
                .isInstanceOf(MelvoTiaException.class).extracting("problemCode").isEqualTo(KeyStoreProblemCodes.KEYSTORE_DUPLICATED_ALIAS);
    }

    @Test
    void onlyJksKeystoresTakeAKeyPasswordOtherThanTheKeystorePassword() {
        // A key password different from the keystore password is refused for PKCS12. JKS keeps it
        // on the key entry.
        assertThatThrownBy(() -> service.prepareKeystoreData(KeyStoreType.PKCS12, "changeit", List.of(entry("server", "other")), List.of()))
                .isInstanceOf(MelvoTiaException.class).extracting("problemCode").isEqualTo(KeyStoreProblemCodes.KEYSTORE_DIFFERENT_PASSWORDS);
        KeystoreData jks = service.prepareKeystoreData(KeyStoreType.JKS, "changeit", List.of(entry("server", "other")), List.of());
        assertThat(jks.getKeyEntries().get(0).getPrivateKeyPassword()).isEqualTo("other".toCharArray());
    }

    @Test
    void aCertificateSourceWithoutValueReferencesNoGroup() {
        // getValue is never stubbed, so the mock returns null. A source with a CONFIGURATION_GROUP
        // type and no value must add no group.
        ConfigurationNodeKey nodeKey = mock(ConfigurationNodeKey.class);
        when(nodeKey.getKey()).thenReturn("keystore.certificates-configuration-groups.source");
        ConfigurationValue<?> source = mock(ConfigurationValue.class);
        when(source.getConfigurationNodeKey()).thenReturn(nodeKey);
        when(source.getConfigurationValueType()).thenReturn(ConfigurationValueType.CONFIGURATION_GROUP);

        CreateKeystoreInput input = new KeyStoreDomainService(service, new KeyStoreHashCalculator()).getCreateKeystoreInput(List.of(source));
        assertThat(input.getCertificatesConfigurationGroups()).isEmpty();
    }

    /**
     * A null keyPassword means the key has no password of its own.
     */
    private static PrivateKeyEntryInput entry(String alias, String keyPassword) {
        return PrivateKeyEntryInput.builder().alias(alias).keyPem(KEY).certificatePem(CERTIFICATE).privateKeyEncryptionPassword(keyPassword).build();
    }
}

/*
 * Computes a SHA-256 hex digest over the values that define a keystore, so two keystore
 * descriptions can be compared by hash. calculateHash collects strings in a fixed order: type and
 * password, then each key entry's fields and chain, then each trusted certificate with its alias.
 * The helpers turn each entry into an ordered list and put fixed placeholder text in place of
 * absent values. shaHex joins the whole list with newlines before digesting it, and the class
 * keeps no state between calls.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.utils.ShaDigestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class KeyStoreHashCalculator {


    /**
     * Calculates a hash for all data contained in the keystore.
     * The hash calculation includes:
     * <ul>
     * <li>Keystore type</li>
     * <li>Keystore password (unencrypted)</li>
     * <li>Private keys and encrypted password</li>
     * <li>Private key passwords (unencrypted)</li>
     * <li>TrustedCertificate Entries and certificates</li>
     * </ul>
     *
     * @param keystoreData data of keystore
     * @return hash value as hex String
     */
    String calculateHash(@NonNull final KeystoreData keystoreData) {

        // The order of additions is part of the hash: reordering any step changes every computed
        // value.
        List<String> data = new ArrayList<>();

        data.add(keystoreData.getKeystoreType().getStringValue());
        data.add(String.valueOf(keystoreData.getKeystorePassword()));

        if (CollectionUtils.isNotEmpty(keystoreData.getKeyEntries())) {
            keystoreData.getKeyEntries()
                    .forEach(
                            privateKey -> data.addAll(prepareInputForHashing(privateKey))
                    );
        } else {
            // One key entry whose fields are all empty and which has no chain also yields these
            // five placeholders, so it hashes the same as having no key entries.
            data.addAll(emptyPrivateKeyInputForHashing());
        }

        // Trusted certificates are hashed with their alias, unlike chain certificates inside a key
        // entry.
        keystoreData.getCertificates()
                .forEach(
                        certificate -> data.addAll(prepareInputForHashing(certificate, true))
                );

        final var hash = shaHex(256, data);

        log.trace("calculated hash for {} is {}",
                CollectionUtils.isNotEmpty(keystoreData.getKeyEntries()) ? "keystore" : "truststore", hash);

        return hash;
    }

    /**
     * The strings are joined with a newline between them and after the last one, so ["A", "B"]
     * becomes "A\nB\n" before hashing.
     */
    public static String shaHex(int size, List<String> data) {
        return ShaDigestUtils.shaHex(size, data
                .stream()
                .collect(Collectors.joining("\n", "", "\n")));
    }

    private List<String> emptyPrivateKeyInputForHashing() {


        return List.of(
                "no-private-key-alias",
                "no-encrypted-private-key-password",
                "no-private-key-encryption-password",
                "no-private-key",
                "no-private-key-certificate"
        );
    }

    private List<String> prepareInputForHashing(final KeyEntry privateKey) {

        // An empty or null value is replaced by a placeholder, so an absent field still takes up
        // its place in the sequence.
        final var alias = StringUtils.isEmpty(privateKey.getAlias()) ? "no-private-key-alias" : privateKey.getAlias();
        final var privateKeyPem = StringUtils.isEmpty(privateKey.getInput().getKeyPem()) ? "no-private-key" : privateKey.getInput().getKeyPem();
        final var privateKeyCertificatePem = StringUtils.isEmpty(privateKey.getInput().getCertificatePem()) ? "no-private-key-certificate" : privateKey.getInput().getCertificatePem();
        final var encryptedPrivateKeyPassword = StringUtils.isEmpty(privateKey.getInput().getEncryptedPrivateKeyPassword()) ? "no-encrypted-private-key-password" : privateKey.getInput().getEncryptedPrivateKeyPassword();
        // Only null is replaced here, so an empty password is hashed as an empty string.
        final var privateKeyEncryptionPassword = privateKey.getPrivateKeyPassword() == null ? "no-private-key-encryption-password" : String.valueOf(privateKey.getPrivateKeyPassword());


        List<String> data = new ArrayList<>();
        data.add(alias);
        data.add(encryptedPrivateKeyPassword);
        data.add(privateKeyEncryptionPassword);
        data.add(privateKeyPem);
        data.add(privateKeyCertificatePem);

        // Chain certificates whose PEM equals the key's own certificate are skipped, so that
        // certificate is not hashed twice. The comparison uses the value after substitution, so
        // when the key has no certificate it is "no-private-key-certificate".
        if (CollectionUtils.isNotEmpty(privateKey.getCertificateEntries())) {
            privateKey.getCertificateEntries().stream().filter(certificate -> {
                final var chainCertificatePem = certificate.getInput().getCertificatePem();
                return !chainCertificatePem.equals(privateKeyCertificatePem);
            }).forEach(certificate -> data.addAll(prepareInputForHashing(certificate, false)));
        }

        return data;
    }

    /**
     * addAlias is true for trusted certificates and false for chain certificates.
     */
    private List<String> prepareInputForHashing(final CertificateEntry certificate, final boolean addAlias) {
        if (addAlias) {
            return List.of(certificate.getAlias(), certificate.getInput().getCertificatePem());
        } else {
            return List.of(certificate.getInput().getCertificatePem());
        }
    }
}

/*
 * Turns PEM-based key and certificate inputs into an in-memory KeyStore and serialises it to
 * bytes. Callers first call prepareKeystoreData or prepareTruststoreData, which check alias
 * uniqueness, convert the inputs through the two converters and bundle the result in a
 * KeystoreData. createKeystore or createTruststore then loads an empty KeyStore of the requested
 * type, adds the entries and stores it with the same password. For each private key,
 * prepareKeystoreData puts the leaf certificate first and appends the issuers found by
 * buildCertificateChain, which follows issuer names through the supplied CA certificates. Most
 * failures are rethrown as MelvoTia technical or invalid-argument exceptions.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.stereotype.Component;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;
import static org.apache.commons.collections4.CollectionUtils.size;

@Component
@Slf4j
@RequiredArgsConstructor
public class KeyStoreCreateService {

    /**
     * Limit passed to buildCertificateChain. Because of how that loop counts, a walk that finds 10
     * or more issuers is rejected, so at most 9 issuers fit behind a leaf certificate.
     */
    private static final int MAX_CERTIFICATE_CHAIN_LENGTH = 10;

    /**
     * Used to convert certificate inputs into certificate entries.
     */
    private final CertificateConverter certificateConverter;

    /**
     * Used to convert PEM encoded private keys.
     */
    private final PrivateKeyConverter privateKeyConverter;

    /**
     * Creates a Keystore for the given {@link KeystoreData}.
     *
     * @param keystoreData {@link KeystoreData} with informations about the Keystore to create.
     * @return Bytes of the created Keystore.
     */
    public byte[] createKeystore(@NonNull final KeystoreData keystoreData) {
        try {
            // Initialize new keystore
            final KeyStore keystore = KeyStore.getInstance(keystoreData.getKeystoreType().getStringValue());
            // A null stream makes load create an empty keystore. This must happen before any entry
            // is set, because setting entries on an unloaded KeyStore throws KeyStoreException.
            keystore.load(null, keystoreData.getKeystorePassword());

            // Add private keys and certificates
            for (KeyEntry privateKeyEntry : keystoreData.getKeyEntries()) {
                // The order built by prepareKeystoreData is kept: leaf first, then each issuer in
                // turn, which is the order setKeyEntry takes for a chain.
                final List<Certificate> certificates = privateKeyEntry.getCertificateEntries()
                        .stream()
                        .map(CertificateEntry::getCertificate)
                        .collect(toList());

                // setKeyEntry overwrites an existing alias. Distinct aliases are kept only by the
                // case-insensitive check in prepareKeystoreData.
                keystore.setKeyEntry(privateKeyEntry.getAlias(), privateKeyEntry.getPrivateKey(), privateKeyEntry.getPrivateKeyPassword(), certificates.toArray(Certificate[]::new));
            }

            // Add single certificates
            keystoreData.getCertificates().forEach(entry -> {
                try {
                    // These are the CA certificates given to prepareKeystoreData. The issuers
                    // copied into each key chain are therefore also stored as standalone trusted
                    // entries.
                    keystore.setCertificateEntry(entry.getAlias(), entry.getCertificate());
                } catch (KeyStoreException keyStoreException) {
                    // The lambda cannot throw the checked KeyStoreException, so it is wrapped
                    // here. The outer catch then wraps the result once more as "Unable to create
                    // Keystore."
                    throw MelvoTiaTechnicalException.technicalException("Unable to add certificate entry to keystore.", keyStoreException);
                }
            });

            final ByteArrayOutputStream keystoreOutputStream = new ByteArrayOutputStream();
            // The keystore password protects the whole store. For PKCS12, prepareKeystoreData has
            // already made every key password equal to it.
            keystore.store(keystoreOutputStream, keystoreData.getKeystorePassword());

            if (keystoreData.getCertificates().isEmpty()) {
                log.info("created keystore containing a private key, certificate and no certificate chain");
            } else {
                log.info("created keystore containing a private key, certificate and a certificate chain with {} certificates", keystoreData.getCertificates().size());
            }

            return keystoreOutputStream.toByteArray();
        } catch (Exception e) {
            // Any failure above ends here, checked or runtime, including an unknown type name
            // passed to getInstance.
            throw MelvoTiaTechnicalException.technicalException("Unable to create Keystore.", e);
        }
    }

    /**
     * Collects all the keystore data needed to create the Keystore file.
     *
     * @param keystoreType          Type of Keystore to create.
     * @param keystorePassword      Password to set on Keystore.
     * @param privateKeyEntryInput  Private keys and their certificates.
     * @param certificateEntryInput Other certificates needed to create the certificate chain for the given private keys.
     * @return {@link KeystoreData} containing all the necessary informations for creating the Keystore.
     */
    public KeystoreData prepareKeystoreData(@NonNull final KeyStoreType keystoreType,
                                            @NonNull final String keystorePassword,
                                            @NonNull final List<PrivateKeyEntryInput> privateKeyEntryInput,
                                            @NonNull final List<CertificateEntryInput> certificateEntryInput) {
        // Runs before any PEM is parsed, so duplicate aliases fail before any conversion work is
        // done.
        validateAliasUniqueness(privateKeyEntryInput, certificateEntryInput);
        var aliases = privateKeyEntryInput.stream().map(PrivateKeyEntryInput::getAlias).collect(joining(", "));

        log.info("Create keystore containing {} private keys and certificates with aliases '{}' and {} ca certificates", size(privateKeyEntryInput), aliases, size(certificateEntryInput));

        // Prepare the keystore password
        final char[] keystorePasswordToUse = keystorePassword.toCharArray();

        // Add certificates
        final List<CertificateEntry> certificates = certificateEntryInput.stream()
                .map(certificateConverter::getCertificate)
                .collect(toList());

        // Add private keys with certificates
        final List<KeyEntry> entriesWithConvertedKeys = privateKeyEntryInput.stream()
                .map(entry -> {

                    // Prepare the private key password
                    char[] privateKeyPasswordToUse = getPrivateKeyPassword(entry.getPrivateKeyEncryptionPassword(), keystorePasswordToUse, keystoreType);

                    // Convert private key entry
                    final Object privateKeyPemObject = privateKeyConverter.convertToPemObject(entry.getKeyPem());
                    // getPrivateKey receives the entry's encrypted-key password. This is a
                    // separate input from privateKeyPasswordToUse, which only protects the key
                    // inside the keystore.
                    final PrivateKey privateKey = privateKeyConverter.getPrivateKey(privateKeyPemObject, entry.getEncryptedPrivateKeyPassword());

                    // Prepare certificate chain for private key entry
                    final List<CertificateEntry> privateKeyCertificateWithChain = new ArrayList<>();

                    // Add the private key leaf certificate
                    privateKeyCertificateWithChain.add(certificateConverter.getCertificate(CertificateEntryInput.of(entry.getAlias(), entry.getCertificatePem())));

                    // Add the whole certificate chain
                    privateKeyCertificateWithChain.addAll(buildCertificateChain(privateKeyCertificateWithChain.get(0), certificates, MAX_CERTIFICATE_CHAIN_LENGTH));

                    // The original input entry is stored next to the converted key. The leaf sits
                    // at index 0, because buildCertificateChain read it from get(0) and returns
                    // only its issuers.
                    return KeyEntry.of(entry.getAlias(), privateKey, privateKeyPasswordToUse, privateKeyCertificateWithChain, entry);
                }).collect(toList());

        // Only KeystoreData.of is guarded here. toList collects eagerly above, so conversion and
        // chain errors have already propagated as their own exceptions.
        try {
            return KeystoreData.of(keystoreType, keystorePasswordToUse, entriesWithConvertedKeys, certificates);
        } catch (Exception e) {
            throw MelvoTiaTechnicalException.technicalException("Unable to collect data for creating the Keystore.", e);
        }
    }

    /**
     * Writes only the standalone certificates of keystoreData as trusted entries and ignores any
     * key entries it holds. It works on data from prepareTruststoreData or prepareKeystoreData
     * alike.
     */
    public byte[] createTruststore(@NonNull final KeystoreData keystoreData) {

        if (keystoreData.getCertificates().isEmpty()) {
            log.info("Creating empty truststore (no certificates contained)");
        } else {
            log.info("Creating truststore with {} certificates", keystoreData.getCertificates().size());
        }

        // Prepare the keystore password
        final char[] truststorePasswordToUse = keystoreData.getKeystorePassword();

        try {
            // Initialize new keystore
            final KeyStore ks = KeyStore.getInstance(keystoreData.getKeystoreType().getStringValue());
            // Same empty-keystore initialisation as in createKeystore; it is needed before
            // setCertificateEntry.
            ks.load(null, truststorePasswordToUse);

            // Add the given certificates
            keystoreData.getCertificates().forEach(entry -> {
                try {
                    ks.setCertificateEntry(entry.getAlias(), entry.getCertificate());
                } catch (KeyStoreException keyStoreException) {
                    // Wrapped because the lambda cannot throw the checked exception. The outer
                    // catch wraps it again with the same message.
                    throw MelvoTiaTechnicalException.technicalException("Unable to create Truststore.", keyStoreException);
                }
            });

            final ByteArrayOutputStream keystoreOutputStream = new ByteArrayOutputStream();
            ks.store(keystoreOutputStream, truststorePasswordToUse);
            return keystoreOutputStream.toByteArray();
        } catch (Exception e) {
            throw MelvoTiaTechnicalException.technicalException("Unable to create Truststore.", e);
        }
    }

    /**
     * Passes an empty private-key list, so aliases are checked only among the CA certificates. It
     * also passes null for the key entries, so the result is meant for createTruststore, which
     * reads only the certificates.
     */
    public KeystoreData prepareTruststoreData(@NonNull final KeyStoreType truststoreType,
                                              @NonNull final String truststorePassword,
                                              @NonNull final List<CertificateEntryInput> caCertificates) {
        validateAliasUniqueness(List.of(), caCertificates);

        if (caCertificates.isEmpty()) {
            log.info("Creating empty truststore (no certificates contained)");
        } else {
            log.info("Creating truststore with {} certificates", caCertificates.size());
        }

        // Add certificates
        final List<CertificateEntry> caCertificatesWithConvertedCertificate = caCertificates.stream()
                .map(certificateConverter::getCertificate)
                .collect(toList());

        // prepare the truststore password
        final char[] truststorePasswordToUse = truststorePassword.toCharArray();
        return KeystoreData.of(truststoreType, truststorePasswordToUse, null, caCertificatesWithConvertedCertificate);
    }


    /**
     * Aliases are compared in lower case across both lists, so "Server" on a private key and
     * "server" on a CA certificate count as a duplicate.
     */
    void validateAliasUniqueness(List<PrivateKeyEntryInput> privateKeys, List<CertificateEntryInput> certificates) {
        // Extract and compare the aliases
        final Stream<String> privateKeyAliasStream = privateKeys.stream()
                .map(PrivateKeyEntryInput::getAlias)
                .map(String::toLowerCase);

        final Stream<String> certificateKeyAliasStream = certificates.stream()
                .map(CertificateEntryInput::getAlias)
                .map(String::toLowerCase);


        Set<String> aliases = new HashSet<>();
        // The filter relies on the side effect of aliases.add. The first occurrence returns true
        // and is dropped, and each later occurrence returns false and is kept. An alias seen three
        // times is kept twice, and toSet collapses it to one report.
        Set<String> duplicatedAliases = Stream.concat(privateKeyAliasStream, certificateKeyAliasStream)
                .filter(alias -> !aliases.add(alias))
                .collect(toSet());

        if (!duplicatedAliases.isEmpty()) {
            // The names reported are the lower-cased forms, not the spelling used in the input.
            throw MelvoTiaTechnicalException.technicalException(KeyStoreProblemCodes.KEYSTORE_DUPLICATED_ALIAS, new String[0],
                    "Expected all aliases to be unique, but the aliases {} are defined multiple times", List.copyOf(duplicatedAliases));
        }
    }

    /**
     * Builds the certificate chain for the certificate contained in the <code>privateKeyCertificateEntry</code> ({@link CertificateEntry}).
     *
     * @param privateKeyCertificateEntry {@link CertificateEntry} to build the certificate chain for
     * @param caCertificates             Certificates for building the certificate chain
     * @param maxCertificateChainLength  Maximum number of issuing certificates allowed in the chain
     * @return The issuing certificates, starting with the direct issuer of the given certificate
     */
    List<CertificateEntry> buildCertificateChain(final CertificateEntry privateKeyCertificateEntry,
                                                 final Collection<CertificateEntry> caCertificates,
                                                 final int maxCertificateChainLength) {

        // The guard skips building these messages when trace logging is off.
        if (log.isTraceEnabled()) {
            final StringBuilder msg = new StringBuilder();
            msg.append(MessageFormatter.format("Building certificate chain for certificate {} with serial number {} (Alias: {})",
                    new Object[]{privateKeyCertificateEntry.getCertificate().getSubjectX500Principal().getName(),
                    privateKeyCertificateEntry.getCertificate().getSerialNumber(),
                    privateKeyCertificateEntry.getAlias()}).getMessage());
            caCertificates.forEach(c -> msg.append(MessageFormatter.format("\tSerial No: {}, DN: {} (Alias: {})",
                    new Object[]{c.getCertificate().getSerialNumber(),
                    c.getCertificate().getSubjectX500Principal().getName(),
                    c.getAlias()}).getMessage()));
            log.trace(msg.toString());
        }

        // Keyed by subject DN so the walk can look up an issuer by name. Collectors.toMap throws
        // IllegalStateException when two CA certificates share a subject DN. That happens outside
        // the try, so it reaches the caller unwrapped.
        final Map<String, CertificateEntry> candidates = caCertificates.stream()
                .collect(Collectors.toMap(c -> c.getCertificate().getSubjectX500Principal().getName(), c -> c));

        try {
            // usedNames is never filled, so the loop check in
            // getSigningCertificate never fires; the walk ends only on a self-signed certificate,
            // a missing issuer or the length limit.
            final Set<String> usedNames = new HashSet<>();
            final List<CertificateEntry> path = new ArrayList<>();
            CertificateEntry currentCertificate = privateKeyCertificateEntry;

            int certificateChainLength = 0;
            // The count rises only while a certificate was found, because && short-circuits on
            // null. A self-signed leaf therefore ends at once with an empty path and a count of 0.
            do {
                currentCertificate = getSigningCertificate(currentCertificate, candidates, usedNames);
                if (currentCertificate != null) {
                    path.add(currentCertificate);
                }
            } while (currentCertificate != null && certificateChainLength++ < maxCertificateChainLength);

            // With a limit of 10, a chain of 9 issuers ends with the count at 9 and passes. With
            // 10 issuers the tenth pass lifts the count to 10 before the next lookup returns null,
            // so it throws. If issuers keep coming, the loop exits with the count at 11 after the
            // eleventh is added.
            if (certificateChainLength >= maxCertificateChainLength) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.KEYSTORE_CERTIFICATE_CHAIN_TOO_LONG, certificateChainLength);
            }

            if (log.isTraceEnabled()) {
                final StringBuilder msg = new StringBuilder();
                msg.append("Certificate chain:\n");
                path.forEach(c -> msg.append(MessageFormatter.format("\tSerial No: {}, DN: {} (Alias: {})",
                        new Object[]{c.getCertificate().getSerialNumber(),
                        c.getCertificate().getSubjectX500Principal().getName(),
                        c.getAlias()}).getMessage()));
                log.trace(msg.toString());
            }

            // The path holds only the issuers, nearest first; the leaf itself is not included.
            return path;
        } catch (Exception e) {
            // Also catches the invalid-argument exceptions thrown above and in
            // getSigningCertificate, and rethrows them wrapped in a technical exception.
            throw MelvoTiaTechnicalException.technicalException("Unable to build certificate path for certificate {} with serial number {} and alias {}",
                    privateKeyCertificateEntry.getCertificate().getSubjectX500Principal().getName(),
                    privateKeyCertificateEntry.getCertificate().getSerialNumber(),
                    privateKeyCertificateEntry.getAlias(),
                    e);
        }
    }

    /**
     * Returns null when the certificate is self-signed or when no candidate's subject DN equals
     * its issuer DN. The match uses DN text only; the candidate's key is not checked against the
     * certificate's signature here.
     */
    private CertificateEntry getSigningCertificate(CertificateEntry certificate,
                                                   Map<String, CertificateEntry> candidates,
                                                   Set<String> usedNames) throws Exception {

        final String dn = certificate.getCertificate().getSubjectX500Principal().getName();
        final String issuerDn = certificate.getCertificate().getIssuerX500Principal().getName();

        if (usedNames.contains(issuerDn)) {
            throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.KEYSTORE_LOOP_IN_CERTIFICATE_PATH, issuerDn);
        }

        // The self-signed check runs before the lookup, so a root whose issuer DN is its own
        // subject DN ends the walk instead of being added again.
        if (isSelfSigned(certificate.getCertificate())) {
            log.debug("Searching issuer {} for {} not required, certificate is self signed", issuerDn, dn);
            return null;
        }
        final CertificateEntry issuerEntry = candidates.get(issuerDn);
        if (issuerEntry != null) {
            log.debug("Searching issuer {} for {} returned certificate with serial number {} and alias {}",
                    issuerDn, dn, issuerEntry.getCertificate().getSerialNumber(), issuerEntry.getAlias());
            return issuerEntry;
        } else {
            // A missing issuer is not an error; the caller keeps the partial chain built so far.
            log.warn("Searching issuer {} for {} returned no result, return already built chain", issuerDn, dn);
        }

        return null;
    }

    /**
     * Verifies the signature with the certificate's own public key. A failed signature or an
     * unsuitable key yields false. Other verify failures, such as an unsupported algorithm or
     * provider, propagate and abort chain building.
     */
    private boolean isSelfSigned(X509Certificate certificate) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        String dn = certificate.getSubjectX500Principal().getName();
        try {
            final PublicKey key = certificate.getPublicKey();
            certificate.verify(key);
            log.trace("Certificate {} with serial number {} is self signed", dn, certificate.getSerialNumber());
            return true;
        } catch (SignatureException | InvalidKeyException e) {
            log.trace("Certificate {} with serial number {} is not self signed", dn, certificate.getSerialNumber());
            return false;
        }
    }

    /**
     * A blank key password falls back to the keystore password array itself. For PKCS12 the chosen
     * password must equal the keystore password: keystore "a" with key password "b" throws, while
     * a blank key password always passes. Other types accept differing passwords.
     */
    private char[] getPrivateKeyPassword(final String privateKeyPassword, final @NonNull char[] keystorePassword, final @NonNull KeyStoreType keystoreType) {
        final char[] password;
        if (StringUtils.isNotBlank(privateKeyPassword)) {
            password = privateKeyPassword.toCharArray();
        } else {
            password = keystorePassword;
            log.trace("private key encryption password not set, using keystore password");
        }

        if (KeyStoreType.PKCS12.equals(keystoreType) && !Arrays.equals(password, keystorePassword)) {
            throw MelvoTiaInvalidArgumentException.invalidArgument(KeyStoreProblemCodes.KEYSTORE_DIFFERENT_PASSWORDS, KeyStoreType.PKCS12.getStringValue());
        }

        return password;
    }
}

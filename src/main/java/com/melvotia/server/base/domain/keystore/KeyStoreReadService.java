/*
 * Opens a keystore from a Spring resource or a raw stream, then reads keys, certificates and
 * aliases from the loaded KeyStore. Every checked JCA exception, missing entry or wrong entry type
 * becomes a technical exception. The resource overload checks its input and delegates to the
 * stream overload. The typed getters build on getPrivateKey and getCertificate, which use the
 * private getKey and listAliases. Not-found errors list the keystore's existing aliases so a
 * mistyped alias is easy to spot. Apart from the logger, the service holds no state.
 */
package com.melvotia.server.base.domain.keystore;

import static com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException.technicalException;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class KeyStoreReadService {

    private static final Logger log = LoggerFactory.getLogger(KeyStoreReadService.class);

    public KeyStore openKeystore(Resource keystoreResource, String password, String keystoreType) {
        // These checks throw IllegalStateException, not a technical exception. A blank but
        // non-null password passes here and is rejected by the stream overload.
        Assert.state(keystoreResource != null, "No keystore location specified");
        Assert.state(keystoreResource.exists(), "Keystore location '" + keystoreResource + "' does not exist");
        Assert.state(password != null, "No keystore password defined");

        log.info("Open keystore at location='{}", keystoreResource.getFilename());

        // KeyStore.load reads the stream before returning, so closing it when the try block ends
        // does not affect the returned keystore.
        try (InputStream inputStream = keystoreResource.getInputStream()) {
            return openKeystore(inputStream, password, keystoreType);
        } catch (IOException ex) {
            // Only IOException from opening or closing the stream is wrapped here. Technical
            // exceptions from the stream overload are unchecked and propagate unchanged.
            throw technicalException("Unable to open keystore {}", keystoreResource, ex);
        }
    }

    public KeyStore openKeystore(InputStream keystoreSource, String password, String keystoreType) {
        if (keystoreSource == null) {
            throw technicalException("Keystore cannot be null");
        }

        // Null, empty and whitespace-only passwords are all rejected, so a keystore without a
        // password cannot be opened through this method.
        if (StringUtils.isBlank(password)) {
            throw technicalException("Password for a keystore cannot be empty");
        }

        try {
            log.debug("Open keystore of type '{}'", keystoreType);

            // An unknown type name, for example one no provider supports, raises
            // KeyStoreException, which is caught below.
            KeyStore keystore = KeyStore.getInstance(keystoreType);
            // A wrong store password normally shows up as an IOException whose cause is
            // UnrecoverableKeyException, so it reaches the first catch.
            keystore.load(keystoreSource, password.toCharArray());
            return keystore;
        } catch (IOException e) {
            throw technicalException("Unable to load keystore from input stream: {}", e.getMessage(), e);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
            throw technicalException("Unable to load JKS keystore: {}", e.getMessage(), e);
        }
    }

    /**
     * Load the existing key pair for the provided alias from the keystore.
     * @param keystore keystore
     * @param alias alias of the key pair
     * @param password password of the key pair
     * @return key pair for the provided alias
     */
    public KeyPair getKeyPair(KeyStore keystore, String alias, String password) {
        // The key is read before the certificate, so a missing key is reported first. The public
        // key comes from the alias's certificate, not from the key entry.
        PrivateKey privateKey = getPrivateKey(keystore, alias, password);
        Certificate certificate = getCertificate(keystore, alias);

        return new KeyPair(certificate.getPublicKey(), privateKey);
    }

    public RSAPrivateKey getRSAPrivateKey(KeyStore keyStore, String privateKeyAlias, String privateKeyPassword)  {
        PrivateKey privateKey = getPrivateKey(keyStore, privateKeyAlias, privateKeyPassword);
        // getPrivateKey throws instead of returning null, so a non-RSA key such as an EC key
        // reaches the else branch with a real class name.
        if (privateKey instanceof RSAPrivateKey) {
            return (RSAPrivateKey) privateKey;
        } else {
            throw technicalException("Private key for alias '{}' is not a RSAPrivateKey, but '{}'",
                    privateKeyAlias,
                    privateKey.getClass().getSimpleName());
        }
    }

    public PrivateKey getPrivateKey(KeyStore keyStore, String privateKeyAlias, String privateKeyPassword) {
        // KeyStore.getKey returns null when the alias does not exist or does not name a key entry,
        // and both cases lead to the not-found error below.
        Key key = getKey(keyStore, privateKeyAlias, privateKeyPassword);

        if (key == null) {
            // For a keystore holding aliases "a" and "b", the message shows "a,b".
            String aliases = String.join(",", listAliases(keyStore));
            throw technicalException("Unable to find a key for privateKeyAlias '{}' in keystore. Existing aliases: '{}'",
                    privateKeyAlias,
                    aliases);
        }

        // Covers, for example, a secret key stored under the alias.
        if (!(key instanceof PrivateKey)) {
            throw technicalException("The key for privateKeyAlias '{}' is not a private key. Type: '{}'",
                    privateKeyAlias,
                    key.getClass().getSimpleName());
        }

        return (PrivateKey) key;
    }

    public X509Certificate getX509Certificate(KeyStore keyStore, String alias) {
        Certificate certificate = getCertificate(keyStore, alias);
        if (certificate instanceof X509Certificate) {
            return (X509Certificate) certificate;
        } else {
            throw technicalException("Unable to load verification certificate for alias '{}'. Type is not a X.509 certificate, but '{}",
                    alias,
                    certificate.getClass().getSimpleName());
        }
    }

    public Certificate getCertificate(KeyStore keystore, String alias) {
        try {
            // For a private-key entry this is the first certificate of its chain. It is null when
            // the alias is unknown. KeyStoreException arises if the keystore was never loaded.
            Certificate certificate = keystore.getCertificate(alias);
            if (certificate == null) {
                String aliases = String.join(",", listAliases(keystore));
                // The thrown technical exception is not a KeyStoreException, so the catch below
                // does not wrap it again.
                throw technicalException("No certificate found for alias '{}'. Existing aliases: '{}'",
                        alias,
                        aliases);
            }
            return certificate;
        } catch (KeyStoreException e) {
            throw technicalException("Unable to load alias '{}': {}", alias, e.getMessage(), e);
        }
    }

    private Key getKey(KeyStore keystore, String alias, String password) {
        try {
            // A null password is passed on as a null char array. The error message records only
            // whether a password was given, never its value.
            return keystore.getKey(alias, password == null ? null : password.toCharArray());
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            throw technicalException("Unable to load key with alias='{}' and isPasswordProvided='{}' from keystore",
                    alias,
                    password != null,
                    e);
        }
    }

    public List<String> listAliases(KeyStore keystore) {
        if (keystore == null) {
            // A null keystore gives an empty list instead of an error.
            return Collections.emptyList();
        }

        try {
            // Copies the alias enumeration into a list in the order the keystore returns it.
            return Collections.list(keystore.aliases());
        } catch (KeyStoreException e) {
            throw technicalException("Unable to list aliases in keystore.", e);
        }
    }

}

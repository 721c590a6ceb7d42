/*
 * Validates, stores and resolves license keys. A key is MIME Base64 text that is RSA-decrypted
 * with an embedded public key and then parsed as Java properties; extractProperties does this and
 * turns IO and crypto failures into a structure-invalid license exception. save runs that check
 * before storing and clears the license cache. getLicenseKey prefers the stored key, falls back to
 * a license.key classpath resource, and otherwise returns a NOP license, caching the result under
 * one key.
 */
package com.melvotia.server.base.domain.license;

import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.melvotia.server.base.domain.exception.MelvoTiaLicenseException;
import com.melvotia.utils.RsaKeyUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
@Slf4j
public class LicenseKeyService {
    private final LicenseKeyRepository licenseKeyRepository;

    /**
     * allEntries clears the entry getLicenseKey caches, so the next read sees the new key; by
     * default eviction runs only after a successful return, so a rejected key leaves the cache as
     * it was.
     */
    @CacheEvict(value = Constants.LICENSE_CACHE_NAME, allEntries = true)
    public void save(String licenseKey) {
        // Parsing first means a key that cannot be decrypted throws here and never reaches the
        // repository; the properties serve only the log line.
        Properties properties = extractProperties(licenseKey);
        String licensedTo = properties.getProperty("licensed-to");
        log.info("Upload new license licensed to {}", licensedTo);

        licenseKeyRepository.save(licenseKey);
    }
    /**
     * The key is a SpEL string literal, so all calls share one cache entry and the repository and
     * classpath are read only on a miss.
     */
    @Cacheable(value = Constants.LICENSE_CACHE_NAME, key = "'" + Constants.CACHE_LICENSE_KEY + "'")
    public License getLicenseKey() {
        // first try to load from database
        String licenseContent = licenseKeyRepository.get();
        if (licenseContent != null) {
            log.debug("Loaded license from database");
        }

        // fallback: load from classpath resource
        if (StringUtils.isBlank(licenseContent)) {
            licenseContent = getLicenseFromClasspath();

            if (licenseContent != null) {
                log.debug("Loaded license from classpath");
            }
        }

        // Only absent or blank content reaches the NOP license; content that is present but cannot
        // be decrypted throws instead.
        if (StringUtils.isNotBlank(licenseContent)) {
            Properties properties = extractProperties(licenseContent);
            return License.from(properties);
        }

        log.debug("Fallback to NOP license");
        return License.nopLicense();
    }

    /**
     * Returns null when the resource is absent; a read failure throws MelvoTiaException
     * instead.
     */
    private String getLicenseFromClasspath() {
        // The leading slash makes the lookup absolute from the classpath root rather than relative
        // to this class's package.
        URL resource = getClass().getResource("/" + Constants.LICENSE_RESOURCE_FILE);
        if (resource != null) {
            try {
                return IOUtils.toString(resource, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new MelvoTiaException("Cannot load license from classpath (/"+Constants.LICENSE_RESOURCE_FILE+")");
            }
        }

        return null;
    }

    /**
     * Order matters: Base64 decode (the MIME decoder skips line breaks in pasted keys), RSA
     * decrypt, then properties parsing. Static, so it can be called without a service instance.
     */
    public static Properties extractProperties(final String licenseContent) {
        try {
            PublicKey publicKey = RsaKeyUtil.getPublicKeyFromBase64String(Constants.PUBLIC_KEY);
            byte[] licenseEncrypted = Base64.getMimeDecoder().decode(licenseContent);
            byte[] licenseDecrypted = RsaKeyUtil.decrypt(publicKey, licenseEncrypted);
            InputStream targetStream = new ByteArrayInputStream(licenseDecrypted);
            Properties properties = new Properties();
            // Properties.load reads the decrypted bytes as ISO-8859-1 key=value lines.
            properties.load(targetStream);

            return properties;
        } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
            throw MelvoTiaLicenseException.invalidLicense(LicenseProblemCodes.LICENSE_STRUCTURE_INVALID, e);
        }
    }

    /**
     * Parses without storing or touching the cache, so a key can be inspected before save; invalid
     * keys throw just as in save.
     */
    public License preview(final String license) {
        Properties properties = extractProperties(license);

        return License.from(properties);
    }

    /**
     * Holds the cache name and key, the classpath resource name and the Base64 public key.
     */
    private static class Constants {
        private static final String LICENSE_CACHE_NAME = "license";
        private static final String CACHE_LICENSE_KEY = "license";
        private static final String LICENSE_RESOURCE_FILE = "license.key";
        // Public Key is used to decrypt the license key
        private static final String PUBLIC_KEY = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAhW2lMiHXjnDTeSzyms0s2FkE0/XS4G8q4HWJ65QSA9B2vImUIHGZVi4Cz8vLtf8WCR5dvcQ3fipGe6ILqMFJ6l+4o9vFVfKxxsdovEEGY3DIe0BEYWzv5Xj4iF0E5MOT/gkYmNJkTh5o1xfX79evPG1Cr12qlp+Z0HVsOXy1Em3LO/YTcOmBq08tEtDdiS3jepAMArmZvIVnntorGcUHaJJnT1ObR2QD8MJPvAFZrYKmQC3g9deP7Jhns2prfRQymTmKY8FuZl32cdgzIHEh8Pk6yDHSrU/Vn8AoSbpIKbylXl0lKtPWBA493OeqNJVQEoKGzLfTxmoq8Gnx8rHTQF/2IguK6zPp+7eU+qE/Qj1+5vk7jEZIu+JnvC211HIwoF9EmDh3JM769P2+GxSrSmppelROfbt8rBzda513A9AKRAoCAJ9f1EvP/OGtMef2g4hwpTywCyWsT7wn2Y/A+LCYxXsm/olDrp48CQbBaKQNjS12pPtBOzuirmxjfillQ8KmZmRORodUk+d9XlGQ2ZIpbR+5/7kbj/Fa2RMQBvJMgeeadvTgHBUwmzcCusFIsoll0uXAMWn1z6cVXTEMMuHqgvAQJ82q6pfpfsTMlA2BA+oXPch+/ccW7faIjRlOPKn99o9XmHombTas9TGmqTs7bZQf+gehrVk4Vy6DkEECAwEAAQ==";
    }
}

/*
 * Reads RSA private keys, RSA public keys and X.509 certificates from Spring resources or PEM
 * text, and also parses a PEM string generically with Bouncy Castle. The resource readers first
 * check the location with Assert.state, then open the stream in try-with-resources. Any parse or
 * cast failure becomes a technical exception naming the resource or describing the PEM.
 */
package com.melvotia.server.base.domain.keystore;

import static com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException.technicalException;

import com.melvotia.utils.RsaKeyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.openssl.PEMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.security.converter.RsaKeyConverters;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class PemReadService {

    private static final Logger log = LoggerFactory.getLogger(PemReadService.class);

    /**
     * @param location private key in pkcs8 pem format
     * @return the private key loaded from the stream
     */
    public RSAPrivateKey readPrivateKey(Resource location) {
        Assert.state(location != null, "No private key location specified");
        // The supplier form builds the message only when the assertion fails.
        Assert.state(location.exists(), () -> "Private key location '" + location + "' does not exist");

        try (InputStream inputStream = location.getInputStream()) {
            // pkcs8() accepts only unencrypted PKCS#8 PEM ("BEGIN PRIVATE KEY"), so PKCS#1 or
            // encrypted keys fail here and are wrapped by the broad catch.
            return (RSAPrivateKey) RsaKeyConverters.pkcs8().convert(inputStream);
        } catch (Exception ex) {
            throw technicalException("Unable to read pem resource {} to private key.", location, ex);
        }
    }

    public X509Certificate readCertificate(Resource location) {
        Assert.state(location != null, "No certificate location specified");
        Assert.state(location.exists(), () -> "Certificate  location '" + location + "' does not exist");

        try (InputStream inputStream = location.getInputStream()) {
            // generateCertificate reads the first certificate in the stream, in PEM or DER form.
            // The broad catch also wraps a failed cast.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inputStream);
        } catch (Exception ex) {
            throw technicalException("Unable to read pem resource {} to certificate.", location, ex);
        }
    }

    public X509Certificate readCertificate(String pem) {
        // Null, empty or whitespace-only text raises IllegalStateException before any parsing.
        Assert.state(StringUtils.isNotBlank(pem), "pem is empty");

        try (InputStream inputStream = IOUtils.toInputStream(pem, StandardCharsets.UTF_8)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inputStream);
        } catch (IOException | CertificateException e) {
            throw technicalException("Unable to convert pem to certificate.", e);
        }
    }

    public Object readPem(String pem) {
        try (
            PEMParser pemParser = new PEMParser(new StringReader(pem))
        ) {
            // Returns the first PEM object, or null when the text holds none. Its type depends on
            // the PEM header, for example X509CertificateHolder for a certificate or
            // PEMEncryptedKeyPair for an encrypted PKCS#1 key.
            return pemParser.readObject();
        } catch (IOException e) {
            throw technicalException("Unable to convert pem to certificate.", e);
        }
    }

    public RSAPublicKey readPublicKey(Resource location) {
        Assert.state(location != null, "No public key location specified");
        Assert.state(location.exists(), () -> "Public key location '" + location + "' does not exist");

        try (InputStream inputStream = location.getInputStream()) {
            // Reads the whole resource as UTF-8 text before handing it to RsaKeyUtil. A non-RSA
            // result fails the cast and is wrapped by the catch.
            return (RSAPublicKey) RsaKeyUtil.getPublicKeyFromPem(IOUtils.toString(inputStream, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw technicalException("Unable to convert pem resource {} into a private key.", location, ex);
        }
    }

}

/*
 * Turns a certificate PEM input into a CertificateEntry under the input's alias, with parsing done
 * by the PEM read service.
 */
package com.melvotia.server.base.domain.keystore;

import com.melvotia.server.base.domain.certificate.CertificateProblemCodes;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.security.cert.X509Certificate;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CertificateConverter {

    private final PemReadService pemReadService;

    /**
     * Only MelvoTiaTechnicalException from PEM reading is rewrapped with the certificate
     * problem code; other exceptions pass through unchanged.
     */
    public CertificateEntry getCertificate(CertificateEntryInput certificateEntryInput) {
        try {
            X509Certificate certificate = pemReadService.readCertificate(certificateEntryInput.getCertificatePem());
            // The input itself is passed to CertificateEntry.of alongside the parsed certificate
            // and alias.
            return CertificateEntry.of(certificateEntryInput.getAlias(), certificate, certificateEntryInput);
        } catch (MelvoTiaTechnicalException e) {
            // The caught exception is kept as the cause, so the parsing detail survives under the
            // general conversion problem code.
            throw MelvoTiaTechnicalException.technicalException(CertificateProblemCodes.UNABLE_TO_CONVERT_PEM_TO_CERTIFICATE, "Unable to convert pem to certificate.", e);
        }
    }

}

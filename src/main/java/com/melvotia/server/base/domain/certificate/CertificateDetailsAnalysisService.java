/*
 * Turns a keystore certificate entry into a CertificateDetailsDo holding the alias, issuer and
 * subject names, a colon-separated hex serial number, subject alternative names, validity bounds
 * in UTC and the X.509 version. Each helper absorbs a missing part. Absent names and serials
 * become empty strings and absent dates become null. Any failure while reading alternative names
 * is logged and yields an empty list.
 */
package com.melvotia.server.base.domain.certificate;

import com.melvotia.server.base.domain.keystore.CertificateEntry;
import com.google.common.base.Splitter;

import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CertificateDetailsAnalysisService {

    private static final Logger log = LoggerFactory.getLogger(CertificateDetailsAnalysisService.class);

    public CertificateDetailsDo analyze(CertificateEntry certificateEntry) {
        X509Certificate certificate = certificateEntry.getCertificate();
        // The subject is computed first because extractSubjectAlternativeNames also needs it for
        // its log message.
        String subjectDn = getDn(certificate.getSubjectDN());
        return CertificateDetailsDo.builder()
                .alias(certificateEntry.getAlias())
                .issuer(getDn(certificate.getIssuerDN()))
                .serialNumber(getSerialNumberAsHex(certificate.getSerialNumber()))
                .subject(subjectDn)
                .subjectAlternativeNames(extractSubjectAlternativeNames(certificate, subjectDn))
                .validityNotAfter(getLocalDateTime(certificate.getNotAfter()))
                .validityNotBefore(getLocalDateTime(certificate.getNotBefore()))
                .version(certificate.getVersion())
                .build();
    }

    private Collection<String> extractSubjectAlternativeNames(X509Certificate certificate, String subjectDn) {
        Collection<String> subjectAlternativeNames = List.of();

        try {
            // The JDK returns null when the certificate has no alternative-name extension, and can
            // throw CertificateParsingException when that extension cannot be parsed.
            if (certificate.getSubjectAlternativeNames() != null) {
                // each entry is a [type, value] pair
                subjectAlternativeNames = certificate.getSubjectAlternativeNames()
                        .stream()
                        .map(entry -> entry.size() == 2 ? String.valueOf(entry.get(1)) : "?")
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            // On failure the list keeps its empty default, since the assignment above happens only
            // when the whole stream completes.
            log.info("Unable to extract subject alternative names from certificate with subject dn '{}'", subjectDn, e);
        }

        return subjectAlternativeNames;
    }

    private ZonedDateTime getLocalDateTime(Date date) {
        if (date != null) {
            // Dates are pinned to UTC so the result does not depend on the server's default zone.
            return ZonedDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC"));
        } else {
            return null;
        }
    }

    private String getDn(Principal principal) {
        if (principal != null) {
            return principal.getName();
        } else {
            return "";
        }
    }

    private String getSerialNumberAsHex(BigInteger serialNumber) {
        if (serialNumber != null) {
            String serialNumberHex = serialNumber.toString(16);
            // Pads to an even number of digits so every group is one whole byte. For example,
            // serial 0x1A2B3 gives 1a2b3, which is padded to 01a2b3 and joined as 01:a2:b3.
            if (serialNumberHex.length() % 2 == 1) {
                serialNumberHex = "0" + serialNumberHex;
            }
            return String.join(":", Splitter.fixedLength(2).split(serialNumberHex));
        } else {
            return "";
        }
    }
}

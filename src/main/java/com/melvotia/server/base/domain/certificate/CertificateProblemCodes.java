package com.melvotia.server.base.domain.certificate;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;

/**
 * Certificate validation problems; every constant here uses the default 400 status with the
 * invalid-parameter title.
 */
@AllArgsConstructor
public enum CertificateProblemCodes implements ProblemCode {
    /**
     * The binary uploaded looks like a certificate, but is not a valid certificate
     */
    CERTIFICATE_FILE_INVALID("validation.certificate.invalid-file"),

    /**
     * The certificate has an invalid structure
     */
    CERTIFICATE_STRUCTURE_INVALID("validation.certificate.structure-invalid"),

    /**
     * The PEM header does not contain any certificate related information
     */
    CERTIFICATE_PEM_TYPE_INVALID("validation.certificate.invalid-pem-type"),

    /**
     * The certificate detected in the PEM string could not be converted to a certificate
     */
    UNABLE_TO_CONVERT_PEM_TO_CERTIFICATE("validation.certificate.pem-cant-be-converted-to-certificate");

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    /**
     * Sets status 400 and the generic title key; only the message key varies per constant.
     */
    CertificateProblemCodes(String messageKey) {
        this(400, "validation.invalid-parameter", messageKey);
    }

    /**
     * The constant name itself is the problem code, so renaming a constant changes what clients
     * see.
     */
    @Override
    public String getProblemCode() {
        return name();
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getTitleKey() {
        return titleKey;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }
}

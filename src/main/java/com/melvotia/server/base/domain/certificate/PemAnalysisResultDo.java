package com.melvotia.server.base.domain.certificate;

import lombok.Builder;
import lombok.Data;

/**
 * Header labels are compared exactly and case-sensitively with the TYPE in "-----BEGIN TYPE-----";
 * any other label leaves all checks false.
 */
@Data
@Builder
public class PemAnalysisResultDo {

    private final String CERTIFICATE = "CERTIFICATE";

    private final String PRIVATE_KEY = "PRIVATE KEY";

    private final String ENCRYPTED_PRIVATE_KEY = "ENCRYPTED PRIVATE KEY";

    private final String DSA_PRIVATE_KEY = "DSA PRIVATE KEY";

    private final String RSA_PRIVATE_KEY = "RSA PRIVATE KEY";

    /**
     * The certificate type extracted from the PEM header, e.g. the TYPE in "-----BEGIN TYPE-----"
     */
    private String certificateType;

    /**
     * The original given PEM certificate
     */
    private String pemCertificate;

    public boolean isCertificate() {
        return CERTIFICATE.equals(certificateType);
    }

    public boolean isPkcs1DsaPrivateKey() {
        return DSA_PRIVATE_KEY.equals(certificateType);
    }

    public boolean isPkcs1RsaPrivateKey() {
        return RSA_PRIVATE_KEY.equals(certificateType);
    }

    public boolean isPkcs8PrivateKey() {
        return PRIVATE_KEY.equals(certificateType);
    }

    public boolean isEncryptedPkcs8PrivateKey() {
        return ENCRYPTED_PRIVATE_KEY.equals(certificateType);
    }

    /**
     * True only for the four private key labels above, so a header such as "EC PRIVATE KEY" does
     * not count as a private key.
     */
    public boolean isPrivateKey() {
        return isPkcs1DsaPrivateKey() || isPkcs1RsaPrivateKey() || isPkcs8PrivateKey() || isEncryptedPkcs8PrivateKey();
    }

}

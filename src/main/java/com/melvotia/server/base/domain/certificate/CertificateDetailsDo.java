/*
 * Immutable snapshot of a certificate's displayable details, filled by
 * CertificateDetailsAnalysisService through the Lombok builder. Lombok also generates toString,
 * and equals and hashCode over all eight fields.
 */
package com.melvotia.server.base.domain.certificate;

import java.time.ZonedDateTime;
import java.util.Collection;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Builder
@ToString
@EqualsAndHashCode
public final class CertificateDetailsDo {
    private final String alias;
    private final Integer version;
    private final String issuer;
    private final String subject;
    /**
     * Holds whichever collection the builder was given. The analysis service passes either an
     * empty List.of() or a collected list of names, with ? for entries that are not two-element
     * type-value pairs.
     */
    private final Collection<String> subjectAlternativeNames;
    /**
     * Both validity bounds are null when the certificate lacked the corresponding date.
     */
    private final ZonedDateTime validityNotBefore;
    private final ZonedDateTime validityNotAfter;
    /**
     * Lower-case hex bytes joined by colons, or empty when the certificate had no serial number.
     */
    private final String serialNumber;

    /**
     * Package-private, so code outside this package creates instances through the builder, whose
     * build method passes arguments in this parameter order.
     */
    CertificateDetailsDo(final String alias, final Integer version, final String issuer, final String subject,
                         final Collection<String> subjectAlternativeNames, final ZonedDateTime validityNotBefore,
                         final ZonedDateTime validityNotAfter, final String serialNumber) {
        this.alias = alias;
        this.version = version;
        this.issuer = issuer;
        this.subject = subject;
        this.subjectAlternativeNames = subjectAlternativeNames;
        this.validityNotBefore = validityNotBefore;
        this.validityNotAfter = validityNotAfter;
        this.serialNumber = serialNumber;
    }

    public String getAlias() {
        return this.alias;
    }

    public Integer getVersion() {
        return this.version;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getSubject() {
        return this.subject;
    }

    public Collection<String> getSubjectAlternativeNames() {
        return this.subjectAlternativeNames;
    }

    public ZonedDateTime getValidityNotBefore() {
        return this.validityNotBefore;
    }

    public ZonedDateTime getValidityNotAfter() {
        return this.validityNotAfter;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }
}

/*
 * Carries a certificate's descriptive fields; Lombok generates accessors, setters,
 * equals/hashCode, a builder and both constructors, so instances are mutable and any field may be
 * null.
 */
package com.melvotia.server.base.application.certificate.model;

import java.time.ZonedDateTime;
import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CertificateDetailsDto {
    private String alias;
    private Integer version;
    private String issuer;
    private String subject;
    private Collection<String> subjectAlternativeNames;
    private ZonedDateTime validityNotBefore;
    private ZonedDateTime validityNotAfter;
    private String serialNumber;
}

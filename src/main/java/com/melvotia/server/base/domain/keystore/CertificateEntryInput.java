/*
 * Holds one certificate entry as an alias and a PEM string. Both values are stripped of leading
 * and trailing whitespace when built.
 */
package com.melvotia.server.base.domain.keystore;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
@Getter
public final class CertificateEntryInput {

    private final String alias;

    private final String certificatePem;

    /**
     * Only way to build an instance. StringUtils.strip keeps null as null, so a null alias or PEM
     * is stored unchanged.
     */
    public static CertificateEntryInput of(String alias, String certificatePem) {
        return new CertificateEntryInput(StringUtils.strip(alias), StringUtils.strip(certificatePem));
    }
}

/*
 * Describes a keystore preview: its type, the private-key entries with their attached
 * certificates, and the top-level certificates, each already reduced to detail DTOs. The fields
 * are final, so instances are built once through the builder or the all-args constructor and only
 * read afterwards.
 */
package com.melvotia.server.base.application.keystore.model;

import com.melvotia.server.base.application.certificate.model.CertificateDetailsDto;
import com.melvotia.server.base.application.certificate.model.PrivateKeyDetailsDto;
import com.melvotia.server.base.domain.keystore.KeyStoreType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Schema(name = "KeystoreDetails", description = "Holds the details of a keystore.")
@Data
@Builder
@AllArgsConstructor
public final class KeystoreDetailsDto {

    @Schema(description = "KeystoreType", required = true)
    private final KeyStoreType keystoreType;

    @Schema(description = "Private key details", required = false)
    private final List<PrivateKeyDetailsDto> privateKeyDetails;

    @Schema(description = "Certificate details", required = false)
    private final List<CertificateDetailsDto> certificateDetails;
}

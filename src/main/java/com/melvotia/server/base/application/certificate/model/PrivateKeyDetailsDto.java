/*
 * Describes a private key and its certificates for an OpenAPI schema named PrivateKeyDetails;
 * Lombok @Value makes fields final with getters only, and instances come from the builder or
 * all-args constructor.
 */
package com.melvotia.server.base.application.certificate.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;

/**
 * Holds the details of a private key.
 */
@Value
@Builder
@AllArgsConstructor
@Schema(name = "PrivateKeyDetails", description = "Holds the details of a private key.")
public class PrivateKeyDetailsDto {

    @Schema(description = "Alias of the private key")
    String alias;

    @Schema(description = "Algorithm of the private key")
    String algorithm;

    @Schema(description = "Bit length of the private key")
    Integer bitLength;

    /**
     * Primitive, so it defaults to false when the builder leaves it unset, while the other fields
     * stay null.
     */
    @Schema(description = "true if private key is encrypted")
    boolean encrypted;

    @Schema(description = "Format of the PEM (PKCS#8)")
    String format;

    @Schema(description = "Certificate for the private key and it's chain")
    List<CertificateDetailsDto> certificates;

}

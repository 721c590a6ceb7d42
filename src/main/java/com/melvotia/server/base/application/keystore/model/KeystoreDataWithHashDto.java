/*
 * Carries a generated keystore's bytes together with the SHA-256 hash string reported for them, as
 * returned by keystore creation; Lombok supplies the accessors and both constructors.
 */
package com.melvotia.server.base.application.keystore.model;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(name = "KeystoreDataWithHash", description = "Representation of a keystore and hash of it's content.")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KeystoreDataWithHashDto {

    @Schema(description = "Keystore", required = true)
    private byte[] keystore;

    @Schema(description = "Hash of the content of the keystore", required = true)
    private String sha256;
}

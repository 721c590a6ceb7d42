/*
 * Lombok value pairing raw keystore bytes with a sha256 text, built through of.
 */
package com.melvotia.server.base.domain.keystore;

import lombok.Value;

@Value(staticConstructor = "of")
public class KeystoreDataWithHashDo {

    byte[] keystore;
    String sha256;

}

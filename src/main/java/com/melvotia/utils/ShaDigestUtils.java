package com.melvotia.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import lombok.experimental.UtilityClass;

/**
 * SHA digests as lower case hex strings.
 */
@UtilityClass
public class ShaDigestUtils {

    /**
     * The size names the SHA variant: 1 gives SHA-1, 256 gives SHA-256; the data is read as UTF-8.
     */
    public static String shaHex(int size, String data) {
        try {
            // The size becomes part of the algorithm name, so 256 asks for "SHA-256". A size with
            // no installed algorithm of that name fails here.
            MessageDigest digest = MessageDigest.getInstance("SHA-" + size);
            // Each digest byte becomes two lower case hex digits, so a SHA-256 result is always 64
            // characters long.
            return HexFormat.of().formatHex(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes an argument error, so callers need no try block.
            throw new IllegalArgumentException("Unsupported SHA size " + size, e);
        }
    }
}

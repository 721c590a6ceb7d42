package com.melvotia.utils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.experimental.UtilityClass;

/**
 * RSA public keys read from text, and data decrypted with them.
 */
@UtilityClass
public class RsaKeyUtil {

    /**
     * Reads an X.509 encoded RSA public key given as base64; line breaks are ignored.
     */
    public static PublicKey getPublicKeyFromBase64String(String base64PublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The MIME decoder skips characters outside the base64 alphabet, such as line breaks.
        byte[] encoded = Base64.getMimeDecoder().decode(base64PublicKey);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Reads a "BEGIN PUBLIC KEY" PEM block.
     */
    public static PublicKey getPublicKeyFromPem(String pem) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String base64 = pem.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "").replaceAll("\\s", "");
        return getPublicKeyFromBase64String(base64);
    }

    /**
     * Decrypts data encrypted with the matching private key, block by block of the key's size.
     */
    public static byte[] decrypt(PublicKey publicKey, byte[] encrypted) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // With only the algorithm named, the provider's default mode and padding apply.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The block size is the modulus length in bytes, rounded up: a 2048-bit key gives (2048 +
        // 7) / 8 = 256.
        int blockSize = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        // Each doFinal resets the cipher to its initialized state, so it is reused for every
        // block; a shorter last block is passed as it is.
        for (int offset = 0; offset < encrypted.length; offset += blockSize) {
            decrypted.writeBytes(cipher.doFinal(encrypted, offset, Math.min(blockSize, encrypted.length - offset)));
        }
        return decrypted.toByteArray();
    }
}

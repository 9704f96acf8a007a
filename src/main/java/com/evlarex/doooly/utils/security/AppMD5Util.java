/*
 * Hashes a string to lowercase hex MD5, two hex digits for each digest byte.
 */
package com.evlarex.doooly.utils.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class AppMD5Util {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of str.
     */
    public static String MD5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The high nibble comes first, and masking with 0xf drops the sign extension of
            // negative bytes; for example, byte -1 (0xff) gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16));
            hex.append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}

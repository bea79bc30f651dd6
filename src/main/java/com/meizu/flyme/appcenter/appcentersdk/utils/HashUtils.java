/*
 * Turns any text into a fixed-length hex digest, usable as a key.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            // String.valueOf turns null into the text "null", so null hashes like "null" instead
            // of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and every byte
                // gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the decimal String hashCode is returned; it may be negative
            // and is not 32 characters long.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}

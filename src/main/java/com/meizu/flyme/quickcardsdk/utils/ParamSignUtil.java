/*
 * Produces a keyed signature over a map of request parameters.
 */
package com.meizu.flyme.quickcardsdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ParamSignUtil {

    /**
     * HMAC-SHA256 (lower-case hex) over the parameters sorted by name and joined as
     * "a=1&b=2". Entries with a null value are left out. Returns "" if the digest fails.
     */
    public static String getHmacSHA256ParamSign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts names in case-sensitive String order, so "B" comes before "a".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            // Example: {b=2, a=1, c=null} is signed as the text "a=1&b=2". Names and values are
            // not URL-encoded.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from widening to ffffffxx. Each byte
                // gives exactly two hex digits, 64 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtility.e("ParamSignUtil", "sign error: " + e.getMessage());
            return "";
        }
    }
}

package com.obvizo.v2.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used to name things after their content, such as an image id made from its url.
 */
public class CryptoHelper {

    private static final String TAG = "CryptoHelper";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private CryptoHelper() {
    }

    /**
     * Gives the MD5 digest of a text's UTF-8 bytes as 32 lower-case hexadecimal digits, for
     * example "900150983cd24fb0d6963f7d28e17f72" for "abc". A null text gives null.
     */
    public static String toMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            // Two hex digits per byte: MD5's 16 bytes give 32 characters.
            char[] hex = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // The mask turns the signed byte into 0..255, so the byte -1 gives 255, "ff", and
                // never a negative index.
                int b = hash[i] & 0xFF;
                hex[i * 2] = HEX_DIGITS[b >>> 4];
                hex[i * 2 + 1] = HEX_DIGITS[b & 0x0F];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            GBLog.e(TAG, "MD5 is not available", e);
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "UTF-8 is not available", e);
        }
        // Reached only when MD5 or UTF-8 is unavailable: the error is logged and the caller gets
        // null, as for a null text.
        return null;
    }
}

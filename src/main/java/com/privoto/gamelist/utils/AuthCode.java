/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * digits, two per byte.
 */
package com.privoto.gamelist.utils;

import java.security.MessageDigest;

public class AuthCode {

    /** lowercase hex MD5 of the UTF-8 string (32 chars) */
    public static String authCode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so a byte of -1 prints as "ff" and
                // every byte yields exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null argument included, reaches the caller unchecked as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}

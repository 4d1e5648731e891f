/*
 * Hashes a password's UTF-8 bytes with SHA-256 and returns the 32-byte digest as 64 hex
 * characters.
 */
package com.brivanex.office.software.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of passwords before they are sent or stored: SHA-256 in lower-case hex.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            // Padded to 64 digits because BigInteger drops leading zeros: a digest starting with
            // byte 0x0a would otherwise print without its first digit.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

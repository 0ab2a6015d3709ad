package com.zendevio.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * The password of an account made through Facebook: the SHA-256 of the email in lower-case
     * hex, so the same email always gives the same password.
     */
    public static String getPasswordByFBEmail(String email) {
        try {
            // UTF-8 makes the result independent of the device charset. Case counts, so
            // differently cased emails give different passwords.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // %02x formats a negative byte as unsigned: -1 gives ff and 10 gives 0a. The 32
                // bytes make 64 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}

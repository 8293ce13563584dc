// Stand-in for the maker's utility library (com.ludashi.framework.utils): MD5 hex and the request body encoding.
package com.ludashi.framework.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtils {
    public static String md5(String text) {
        MessageDigest md = md5Digest();
        md.update(text.getBytes(StandardCharsets.UTF_8));
        return hex(md);
    }

    /** MD5 of the file's bytes as lowercase hex, or "" when it cannot be read. */
    public static String md5(File file) {
        MessageDigest md = md5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(md);
    }

    /** The request body as UTF-8 bytes; the vendor server reads them back the same way. */
    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(MessageDigest md) {
        return String.format("%032x", new BigInteger(1, md.digest()));
    }
}

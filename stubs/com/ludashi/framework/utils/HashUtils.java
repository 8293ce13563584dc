// Stand-in for the maker's utility library (com.ludashi.framework.utils): text digest.
package com.ludashi.framework.utils;

public class HashUtils {
    /** MD5 of the text as lowercase hex. */
    public static String digest(String text) {
        return CryptUtils.md5(text);
    }
}

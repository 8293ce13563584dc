package com.tencent.igolivic.base;

import java.util.Locale;

/**
 * The default locale's language and country, and app folders.
 */
public class LocaleInfo {
    public static String language = Locale.getDefault().getLanguage();
    public static String country = Locale.getDefault().getCountry();
    public static String region = country;

    public static class Paths {
        /** The crash folder, relative to external storage. */
        public static String crashDir = "igolivic/crash";
    }
}

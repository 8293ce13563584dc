package com.tencent.igolivic.util;

import android.os.Environment;

public class StoragePaths {
    /** The shared storage root. */
    public static final String INTERNAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** This app's APK folder under it. */
    public static final String EXTERNAL_DIR = INTERNAL_DIR + "/igolivic/apk";
}

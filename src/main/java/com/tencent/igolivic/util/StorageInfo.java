/*
 * Reports storage sizes through StatFs, as block count times block size.
 */
package com.tencent.igolivic.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageInfo {
    /**
     * Total bytes of the internal data storage.
     */
    public static long getTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Casting to long before multiplying keeps a large block count from overflowing int.
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    /**
     * Free bytes usable by the app on the file system holding path, counted the same way.
     */
    public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}

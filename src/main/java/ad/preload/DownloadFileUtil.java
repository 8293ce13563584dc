/*
 * Maps download URLs and package names to file paths inside one lazily created cache directory,
 * and clears the other files next to a kept download. getCachePath, getMultspacePath and
 * getApkPath share the static cachedDir, which createCacheDir fills on first need; the two URL
 * methods also create it again when it has disappeared from disk.
 */
package ad.preload;

import android.text.TextUtils;

import com.ludashi.framework.utils.FileUtils;
import com.tencent.igolivic.application.SuperBoostApplication;
import com.tencent.igolivic.util.StorageInfo;
import com.tencent.igolivic.util.StoragePaths;

import java.io.File;

public class DownloadFileUtil {
    /**
     * Absolute path of the cache directory; null until the first path request, then shared by
     * every path method here.
     */
    private static String cachedDir = null;

    private static String createCacheDir() {
        String apkDirPath;
        /**
         * 优先选择外部存储路径
         */
        if (StorageInfo.getAvailableSize(StoragePaths.INTERNAL_DIR) > 0) {
            apkDirPath = StoragePaths.EXTERNAL_DIR;
        } else {
            apkDirPath = new File(SuperBoostApplication.getInstance().getFilesDir(), "apk_downloaded").getAbsolutePath();
        }
        final File oldDir = new File(apkDirPath);
        // A plain file at the chosen path would block creating the directory, so it is deleted
        // first.
        if (oldDir.isFile()) {
            FileUtils.deleteFile(oldDir);
        }
        FileUtils.createDir(apkDirPath);
        return apkDirPath;
    }

    /**
     * 获取下载文件路径。使用url作为文件名
     */
    public static String getCachePath(String url) {
        String filePath;
        if (TextUtils.isEmpty(url)) {
            filePath = "";
        } else {
            int lastSlash = url.lastIndexOf("/");
            String fileName = url.substring(lastSlash + 1).trim();
            int lastEqual = fileName.lastIndexOf("=");
            if (lastEqual >= 0) {
                fileName = fileName.substring(lastEqual + 1);
            }

            // 校验文件保存路径
            if (cachedDir == null || !new File(cachedDir).exists()) {
                cachedDir = createCacheDir();
            }
            File file = new File(cachedDir, fileName);
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 获取下载文件路径，保存到 multspace 子目录下
     */
    public static String getMultspacePath(String url) {
        String filePath;
        if (TextUtils.isEmpty(url)) {
            filePath = "";
        } else {
            int lastSlash = url.lastIndexOf("/");
            String fileName = url.substring(lastSlash + 1).trim();
            int lastEqual = fileName.lastIndexOf("=");
            if (lastEqual >= 0) {
                fileName = fileName.substring(lastEqual + 1);
            }

            // 校验文件保存路径
            if (cachedDir == null || !new File(cachedDir).exists()) {
                cachedDir = createCacheDir();
            }
            // Same naming and directory check as getCachePath, but the file goes into a multspace
            // subfolder, created when absent.
            File parentFile = new File(cachedDir, "multspace");
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            File file = new File(parentFile, fileName);
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 删除同目录下的其他文件
     *
     * @param path 需要保留的路径，其它文件全部删除
     */
    public static void deleteOtherFiles(String path) {
        if (!TextUtils.isEmpty(path)) {
            File leaveFile = new File(path);
            File parentFile = leaveFile.getParentFile();
            if (parentFile.exists()) {
                File[] files = parentFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Absolute paths are compared as strings, so only the entry whose absolute
                        // path equals path exactly is kept; subdirectories are passed to delete
                        // too, which removes only empty ones.
                        if (!file.getAbsolutePath().equals(path)) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    public static String getApkPath(String packageName) {
        String filePath;
        if (TextUtils.isEmpty(packageName)) {
            filePath = "";
        } else {
            // 校验文件保存路径
            if (cachedDir == null) {
                cachedDir = createCacheDir();
            }
            File file = new File(cachedDir, packageName + ".apk");
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }


}

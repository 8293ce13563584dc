/*
 * Carries one download's package, URL, target path, delete-first flag and listener as public
 * mutable fields. Two subclasses add an APK version code or an MD5 string.
 */
package ad.preload;

/**
 * A download of url into path, run once by DownloadManager.
 */
public class DownloadTask {
    public String pkg;
    public String url;
    public String path;
    public boolean deleteFirst;
    public DownloadManager.DownloadListener listener;
    /**
     * No constructor sets this, so every task starts with it false.
     */
    public boolean submitted;

    /**
     * Package-private, so plain tasks are created only within ad.preload; the subclass
     * constructors are public.
     */
    DownloadTask(String pkg, String url, String path, boolean deleteFirst,
                 DownloadManager.DownloadListener listener) {
        this.pkg = pkg;
        this.url = url;
        this.path = path;
        this.deleteFirst = deleteFirst;
        this.listener = listener;
    }

    public static class ApkDownloadTask extends DownloadTask {
        public long versionCode;

        public ApkDownloadTask(String pkg, String url, String path, boolean deleteFirst,
                               long versionCode, DownloadManager.DownloadListener listener) {
            super(pkg, url, path, deleteFirst, listener);
            this.versionCode = versionCode;
        }
    }

    public static class FileDownloadTask extends DownloadTask {
        public String md5;

        public FileDownloadTask(String pkg, String url, String path, boolean deleteFirst,
                                String md5, DownloadManager.DownloadListener listener) {
            super(pkg, url, path, deleteFirst, listener);
            this.md5 = md5;
        }
    }
}

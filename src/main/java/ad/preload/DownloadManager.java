/*
 * Runs HTTP downloads to fixed local paths on a three-thread pool and reports through
 * DownloadListener. Callers first get a task from getOrCreateFileTask or getOrCreateApkTask, which
 * keep one task per URL and only swap its listener on repeat calls, then pass it to one of the
 * check methods. Those decide whether the file already on disk can be reported complete at once or
 * must be deleted, and otherwise hand the task to submitDownload. The task's submitted flag keeps
 * a running task from being queued twice and is cleared when the attempt ends, so a failed
 * download can be submitted again.
 */
package ad.preload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.CryptUtils;
import com.ludashi.framework.utils.NetworkUtils;
import com.ludashi.framework.utils.ThreadUtils;
import com.tencent.igolivic.R;
import com.tencent.igolivic.application.SuperBoostApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    static final String TAG = "DownloadMgr";
    public static final String CODE_10001 = "10001";
    public static final String CODE_10002 = "10002";
    public static final String CODE_20001 = "20001";
    public static final String CODE_20002 = "20002";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance = null;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public interface DownloadListener {

        /**
         * 开始下载文件。
         */
        void onStart();

        /**
         * 下载文件过程中出错。
         */
        void onError(String errorMsg);

        /**
         * 在下载完成后调用。
         */
        void onComplete(String path, boolean succeed);

        /**
         * Called when no connection is found, either before queuing on the caller's thread or at
         * the start of the worker run.
         */
        void onNetworkError();
    }

    /**
     * Fixed pool of MAX_THREADS threads, so at most three downloads transfer at once and further
     * tasks wait in the pool's queue.
     */
    private ExecutorService executor;
    private static final int MAX_THREADS = 3;
    /**
     * Tasks keyed by URL; this class only adds to these maps, so the same task object is returned
     * for a URL for the life of the singleton.
     */
    private final Map<String, DownloadTask.ApkDownloadTask> taskMap = new ConcurrentHashMap<>();
    private final Map<String, DownloadTask.FileDownloadTask> pendingMap = new ConcurrentHashMap<>();

    private DownloadManager() {
        executor = Executors.newFixedThreadPool(MAX_THREADS);
    }

    /**
     * Delivers the success callback on the main thread; onStart and onError are called on the
     * worker thread instead.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void checkApkAndDownload(DownloadTask task) {
        // The cast needs a task created by getOrCreateApkTask; any other DownloadTask throws
        // ClassCastException.
        DownloadTask.ApkDownloadTask apkTask = (DownloadTask.ApkDownloadTask) task;
        File current = new File(task.path);
        if (apkTask.deleteFirst) {
            if (current.exists()) {
                current.delete();
            }
        } else {
            if (current.exists()) {
                PackageManager pm = ContextHolder.getContext().getPackageManager();
                // Compares the archive's versionCode with the wanted one: 12 on disk with 10
                // wanted is reported complete without a download; 9 on disk, or an archive
                // PackageManager cannot parse, leads to deletion and a new download.
                PackageInfo pinfo = pm.getPackageArchiveInfo(task.path, PackageManager.GET_ACTIVITIES);
                if (pinfo != null) {
                    if (pinfo.versionCode >= apkTask.versionCode) {
                        // 没更新，本地已经存在
                        if (task.listener != null) {
                            task.listener.onComplete(task.path, true);
                        }
                        return;
                    }
                }
                current.delete();
            }
        }
        submitDownload(task);
    }


    /**
     * 文件已存在且能解析出安装包信息时直接回调完成，否则删除后重新下载；文件不存在时下载
     */
    public synchronized void checkFileAndDownload(DownloadTask task) {
        File current = new File(task.path);
        if (task.deleteFirst) {
            if (current.exists()) {
                current.delete();
            }
        } else {
            if (current.exists()) {
                PackageInfo pinfo = null;
                try {
                    PackageManager pm = ContextHolder.getContext().getPackageManager();
                    pinfo = pm.getPackageArchiveInfo(task.path, PackageManager.GET_ACTIVITIES);
                } catch (Exception e) {
                }
                if (pinfo != null && current.length() > 0) {
                    // 没更新，文件检查完整
                    if (task.listener != null) {
                        task.listener.onComplete(task.path, true);
                    }
                    return;
                }
                // 文件存在，验证失败，删除后重新下载
                current.delete();
            }
        }
        submitDownload(task);
    }


    /**
     * 如果有对应md5，则校验md5值是否一致。
     * 如果md5为空，则验证文件是否存在。
     * 无论什么情况，都需要保证目录和文件都存在，否则重新下载。
     */
    public synchronized void verifyAndDownload(DownloadTask task) {
        DownloadTask.FileDownloadTask fileTask = (DownloadTask.FileDownloadTask) task;
        File current = new File(task.path);
        if (fileTask.deleteFirst) {
            if (current.exists()) {
                current.delete();
            }
        } else {
            if (current.exists()) {
                // With md5 empty any existing file counts as complete; with md5 set, a mismatch
                // such as a truncated file's hash deletes it and downloads again.
                if (!TextUtils.isEmpty(fileTask.md5) &&
                        !CryptUtils.md5(current).equals(fileTask.md5)) {
                    // 文件存在，验证失败
                    // 传空md5表示跳过校验。
                    // 删除重新下载
                    current.delete();
                } else {
                    // 校验成功，不需要下载。
                    if (task.listener != null) {
                        task.listener.onComplete(task.path, true);
                    }
                    return;
                }
            }
        }
        submitDownload(task);
    }


    public DownloadTask getOrCreateFileTask(String pkg, String url, String md5,
                                            String path, boolean deleteFirst,
                                            DownloadListener listener) {
        // 避免重复链接
        DownloadTask.FileDownloadTask dt = pendingMap.get(url);
        if (dt == null) {
            dt = new DownloadTask.FileDownloadTask(pkg, url, path, deleteFirst, md5, listener);
            this.pendingMap.put(url, dt);
        } else {
            dt.listener = listener;
        }
        return dt;
    }

    public DownloadTask getOrCreateApkTask(String pkg, String url, long versionCode,
                                           boolean deleteFirst, DownloadListener listener) {

        //避免重复链接
        DownloadTask.ApkDownloadTask dt = taskMap.get(url);
        if (dt == null) {
            dt = new DownloadTask.ApkDownloadTask(pkg, url,
                    DownloadFileUtil.getCachePath(url),
                    deleteFirst, versionCode, listener);
            taskMap.put(url, dt);
        } else {
            dt.listener = listener;
        }
        return dt;
    }

    public void submitDownload(final DownloadTask dt) {
        // A task already running is ignored; the flag is reset in the worker's finally block.
        if (!dt.submitted) {
            // Offline check on the caller's thread: shows a toast and calls onNetworkError without
            // marking the task submitted.
            if (!NetworkUtils.isConnected()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
                    }
                });
                if (dt.listener != null)
                    dt.listener.onNetworkError();
                return;
            }

            // Set before execute so a second submit right after this one is skipped.
            dt.submitted = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (dt.listener != null) {
                        dt.listener.onStart();
                    }
                    String url = dt.url;
                    // Data is written to path plus .tmp and renamed to path only after the whole
                    // body is read, so a partly written file does not sit at the final path.
                    final File tmpFile = new File(dt.path + ".tmp");
                    if (!NetworkUtils.isConnected()) {
                        // Clearing the flag lets the task be submitted again once the network
                        // returns.
                        dt.submitted = false;
                        if (dt.listener != null)
                            dt.listener.onNetworkError();
                    } else {
                        Request httpRequest = new Request.Builder().url(url).build();
                        InputStream in = null;
                        FileOutputStream fos = null;
                        try {
                            Response httpResponse = ServerApiClient.getHttpClient().newCall(httpRequest).execute();

                            if (httpResponse.isSuccessful()) {
                                in = new BufferedInputStream(httpResponse.body().byteStream());
                                fos = new FileOutputStream(tmpFile);
                                // Copies the body in 1 KB chunks until read returns -1 at end of
                                // stream.
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                                // Closed and nulled before the rename so the data is flushed and
                                // the finally block does not close it a second time.
                                fos.close();
                                fos = null;
                                final File finalFile = new File(dt.path);
                                tmpFile.renameTo(finalFile);
                                if (dt.listener != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dt.listener.onComplete(dt.path, true);
                                        }
                                    });
                                }
                            } else {
                                // A non-2xx reply reports its status code as text, e.g. "404",
                                // through onError on the worker thread.
                                String error = String.valueOf(httpResponse.code());
                                if (dt.listener != null) {
                                    dt.listener.onError(error);
                                }
                            }
                        } catch (IOException e) {
                            // IOException messages reach onError with the prefix ioexcption: in
                            // front.
                            String error = "ioexcption:" + e.getMessage();
                            if (dt.listener != null) {
                                dt.listener.onError(error);
                            }
                        } finally {
                            // 结束后可再次提交，失败的下载可以重试
                            dt.submitted = false;
                            // Streams are closed here after every outcome, exceptions included,
                            // with close errors ignored.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                }
            });
        }
    }

}

/*
 * Drives DownloadManager against a MockWebServer that is reached through the JVM's HTTP proxy
 * properties, so task URLs on the example host are answered locally. The server returns the
 * build's resource APK for .apk paths, cuts the body off partway for .cut paths and answers 404
 * for anything else. Each test puts a counter into its URLs and file names so that tests never
 * share one. Listener events are collected as strings, and await polls them while idling the main
 * looper, so every completion is expected on the main looper. The tests cover downloading through
 * a tmp file, version and MD5 checks that keep or fetch an existing file again, failed downloads
 * and the cache path helpers.
 */
package ad.preload;

import android.os.Looper;

import com.tencent.igolivic.application.SuperBoostApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /** The build's resource APK: package com.tencent.igolivic, versionCode 43. */
    private static final File APK = new File("target/resources.ap_");
    /**
     * This host is never contacted directly; its requests go through the proxy set in startServer.
     */
    private static final String URL = "http://cdn.example/dl/";
    private static MockWebServer server;
    private static byte[] apkBytes;
    /**
     * Incremented before each test and put into every URL, so no two tests share a URL or a file
     * name.
     */
    private static int n;
    /**
     * A copy-on-write list, because listener calls can arrive on threads other than the test
     * thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
        public void onStart() {
            events.add("start");
        }

        public void onError(String errorMsg) {
            // Keeps only the text before the first colon, so a message "abc: detail" is recorded
            // as "error abc".
            events.add("error " + errorMsg.replaceAll(":.*", ""));
        }

        public void onComplete(String path, boolean succeed) {
            // Appends " main" when the callback runs on the main looper; every expected completion
            // includes it.
            events.add("complete " + succeed + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
        }

        public void onNetworkError() {
            events.add("network");
        }
    };
    private final DownloadManager dm = DownloadManager.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        // Read once, both for serving and for comparing against the downloaded files.
        apkBytes = Files.readAllBytes(APK.toPath());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String line = request.getRequestLine();
                // The request line reads like "GET /1a.apk HTTP/1.1", so the trailing space
                // requires .apk to end the path.
                if (line.contains(".apk ")) {
                    return new MockResponse().setBody(new Buffer().write(apkBytes));
                }
                // A .cut path sends the body but disconnects partway through it, which causes an
                // IO error; anything else gets 404.
                return line.contains(".cut ") ? new MockResponse().setBody(new Buffer().write(apkBytes))
                        .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Sends this JVM's plain-HTTP traffic to the mock server, which answers as if it were the
        // target host.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared so that later test classes are not proxied to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Before
    public void setUp() {
        n++;
    }

    @Test
    public void apkTaskDownloadsThroughTmpFileIntoCachePath() throws Exception {
        // No file exists at the task path yet, so even with versionCode 43, the APK's own version,
        // it must download.
        DownloadTask task = dm.getOrCreateApkTask("p", URL + n + "a.apk", 43, false, listener);
        dm.checkApkAndDownload(task);
        await("[start, complete true main]");
        assertTrue(task.path.endsWith("/" + n + "a.apk"));
        assertArrayEquals(apkBytes, Files.readAllBytes(new File(task.path).toPath()));
        // The download goes to path plus .tmp first, and that file must be gone once it finishes.
        assertFalse(new File(task.path + ".tmp").exists());
    }

    @Test
    public void apkVersionCheck() throws Exception {
        // An existing APK with the same version is kept and completes without a start event; a
        // higher wanted version, an unparsable file or deleteFirst set to true each force a new
        // download.
        assertEquals("[complete true main]", checkApk("same", 43, false, apkBytes));
        assertEquals("[start, complete true main]", checkApk("newer", 44, false, apkBytes));
        assertEquals("[start, complete true main]", checkApk("broken", 1, false, "x".getBytes()));
        assertEquals("[start, complete true main]", checkApk("first", 43, true, apkBytes));
    }

    @Test
    public void fileCheckKeepsParsableApkAndDownloadsOtherAgain() throws Exception {
        // A parsable APK at the target path is kept as it is with an empty digest; once it is
        // overwritten with junk, the next check downloads it again.
        File file = new File(SuperBoostApplication.getInstance().getFilesDir(), "f.apk");
        Files.write(file.toPath(), apkBytes);
        DownloadTask task = dm.getOrCreateFileTask("p", URL + n + "f.apk", "", file.getPath(), false, listener);
        dm.checkFileAndDownload(task);
        assertEquals("[complete true main]", events.toString());
        Files.write(file.toPath(), "x".getBytes());
        events.clear();
        dm.checkFileAndDownload(task);
        await("[start, complete true main]");
        assertArrayEquals(apkBytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void md5Check() throws Exception {
        // With this digest or an empty one the existing file is kept; with the digest altered, or
        // with deleteFirst set, it is downloaded again.
        String md5 = "149603e6c03516362a8da23f624db945";
        assertEquals("[complete true main]", verify("same", md5, false));
        assertEquals("[complete true main]", verify("empty", "", false));
        assertEquals("[start, complete true main]", verify("other", md5.replace('1', '0'), false));
        assertEquals("[start, complete true main]", verify("first", md5, true));
    }

    @Test
    public void failedDownloadsReportErrorAndLeaveNoFile() throws Exception {
        // The same failed task is tried again when asked again.
        for (String name : new String[]{"missing", "missing", "x.cut"}) {
            File file = new File(SuperBoostApplication.getInstance().getFilesDir(), name);
            events.clear();
            dm.verifyAndDownload(dm.getOrCreateFileTask("p", URL + n + name, "", file.getPath(), false, listener));
            // The 404 answer and the dropped connection are told apart by the text before the
            // first colon of the error message.
            await(name.equals("missing") ? "[start, error 404]" : "[start, error ioexcption]");
            assertFalse(file.exists());
        }
    }

    @Test
    public void cachePaths() throws Exception {
        // The file is named b.apk, taken from the name= query value rather than from the path
        // segment get.
        String path = DownloadFileUtil.getCachePath("http://cdn.example/get?id=1&name=b.apk");
        File dir = new File(path).getParentFile();
        assertEquals(new File(dir, "b.apk").getPath(), path);
        // Multspace files go into a multspace subfolder of the same cache directory.
        assertEquals(new File(dir, "multspace/c.apk").getPath(), DownloadFileUtil.getMultspacePath(URL + "c.apk"));
        File other = new File(dir, "old.apk");
        Files.write(other.toPath(), apkBytes);
        Files.write(new File(path).toPath(), apkBytes);
        // deleteOtherFiles keeps the given file and removes the other files beside it.
        DownloadFileUtil.deleteOtherFiles(path);
        assertTrue(new File(path).exists());
        assertFalse(other.exists());
    }

    /**
     * Puts the given bytes at the task's own path before checking, so the version check reads that
     * file.
     */
    private String checkApk(String name, long versionCode, boolean deleteFirst, byte[] existing) throws Exception {
        DownloadTask task = dm.getOrCreateApkTask("p", URL + n + name + ".apk", versionCode, deleteFirst, listener);
        Files.write(new File(task.path).toPath(), existing);
        return run(task, false);
    }

    /**
     * Writes "old" to the target and runs the MD5 path, then requires the served APK after a
     * download or the untouched "old" bytes otherwise.
     */
    private String verify(String name, String md5, boolean deleteFirst) throws Exception {
        File file = new File(SuperBoostApplication.getInstance().getFilesDir(), name + ".apk");
        Files.write(file.toPath(), "old".getBytes());
        String result = run(dm.getOrCreateFileTask("p", URL + n + name + ".apk", md5, file.getPath(), deleteFirst,
                listener), true);
        assertArrayEquals(result.contains("start") ? apkBytes : "old".getBytes(), Files.readAllBytes(file.toPath()));
        return result;
    }

    private String run(DownloadTask task, boolean md5) throws Exception {
        events.clear();
        // true selects the MD5 check; false selects the APK version check.
        if (md5) {
            dm.verifyAndDownload(task);
        } else {
            dm.checkApkAndDownload(task);
        }
        // A kept file completes at once; anything else is a download.
        if (!events.toString().contains("complete")) {
            await("[start, complete true main]");
        }
        return events.toString();
    }

    private void await(String expected) throws InterruptedException {
        // Polls up to 1000 times at 5 ms, about 5 s in total, idling the main looper so posted
        // callbacks run, and then requires an exact match.
        for (int i = 0; i < 1000 && !events.toString().equals(expected); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, events.toString());
    }
}

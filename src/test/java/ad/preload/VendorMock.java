package ad.preload;

import com.ludashi.framework.utils.ThreadUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The vendor's hosts for tests: a MockWebServer reached through the JVM proxy setting, answering by path. */
public class VendorMock extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    /** Answers by path; any other path gets 200 "{}". */
    public final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public VendorMock() throws IOException {
        server.setDispatcher(this);
        server.useHttps(sslContext().getSocketFactory(), true);
        // HTTP/1.1 keeps the Host header that url() reads.
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * The stand-in server's key (stubs/server/vendor.p12), which surefire's JVM trusts, over Conscrypt's TLS as the
     * app's OkHttp uses (the pom sets okhttp.platform): the JDK's TLS fails beside the Conscrypt provider that
     * Robolectric installs.
     */
    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/vendor.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    /** Every connection starts with the proxy's CONNECT, then turns to TLS. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getMethod().equals("CONNECT")) {
            return peek();
        }
        requests.add(request);
        MockResponse answer = answers.get(url(request).encodedPath());
        return answer != null ? answer : new MockResponse().setBody("{}");
    }

    /** The requests so far to the path. */
    public List<RecordedRequest> to(String path) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (url(request).encodedPath().equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /** The URL the app asked for, on the host it named (the request's Host header), through TLS. */
    public static HttpUrl url(RecordedRequest request) {
        return request.getRequestUrl().newBuilder().host(request.getHeader("Host")).port(443).build();
    }

    public static Map<String, String> form(RecordedRequest request) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String field : request.getBody().clone().readUtf8().split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
        }
        return fields;
    }

    public static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /**
     * Waits until the tasks handed to ThreadUtils' two workers so far have ended (both workers then meet here),
     * then runs what they posted to the main looper.
     */
    public static void settle() throws Exception {
        final CyclicBarrier all = new CyclicBarrier(3);
        for (int i = 0; i < 2; i++) {
            ThreadUtils.runInBackground(() -> {
                try {
                    all.await(10, TimeUnit.SECONDS);
                } catch (Exception ignored) {
                }
            });
        }
        all.await(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }
}

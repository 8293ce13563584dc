// Stand-in for the vendor's servers (config modules, feedback, crash log, event report, downloads); JDK only.
// Run: java stubs/server/VendorServer.java PORT MODULES.json DATA_DIR KEYSTORE, and give the app
// https.proxyHost/proxyPort pointing here: each CONNECT is tunnelled to one HTTPS server with the key in KEYSTORE
// (stubs/server/vendor.p12, password changeit, which the tests' JVM trusts), and it routes on the path only,
// whatever host the request names. MODULES.json is one JSON object,
// module name -> that module's answer, read with the tiny parser below. DATA_DIR gets feedback.txt (one JSON line of
// message and contact each), crash.txt and sstart.log appended, and serves /hw/download/NAME.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class VendorServer {
    static Map<String, String> answers;
    static File dataDir;

    public static void main(String[] args) throws Exception {
        answers = object(new String(Files.readAllBytes(new File(args[1]).toPath()), UTF_8));
        dataDir = new File(args[2]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[3])));
        server.createContext("/", VendorServer::handle);
        server.start();
        tunnel(Integer.parseInt(args[0]), server.getAddress().getPort());
    }

    static SSLContext sslContext(String keystore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** The proxy on PORT: answers each CONNECT, then pipes the bytes both ways to the HTTPS server. */
    static void tunnel(int port, int httpsPort) throws IOException {
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> {
                try {
                    InputStream in = client.getInputStream();
                    // The CONNECT request's head ends with a blank line.
                    for (int breaks = 0, b; breaks < 4 && (b = in.read()) >= 0; ) {
                        breaks = b == '\r' || b == '\n' ? breaks + 1 : 0;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
                    new Thread(() -> pipe(server, client)).start();
                    pipe(client, server);
                } catch (IOException e) {
                    System.out.println("tunnel: " + e);
                }
            }).start();
        }
    }

    static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        System.out.println(exchange.getRequestMethod() + " " + uri);
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        byte[] body = "{\"errno\":0}".getBytes(UTF_8);
        int status = 200;
        if (path.equals("/intf/index")) {
            body = modules(form.get("data"), form(uri.getRawQuery()).get("token")).getBytes(UTF_8);
        } else if (path.equals("/errorlog/crash.php")) {
            append("crash.txt", form.get("LOGCAT"));
        } else if (path.equals("/sstart")) {
            append("sstart.log", uri.getRawQuery());
        } else {
            File file = new File(dataDir, new File(path).getName());
            if (path.startsWith("/hw/download/") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks the token as the app signs it, then answers each requested module that the modules file has. */
    static String modules(String data, String token) throws IOException {
        if (data == null || !md5("vendor_" + md5(data) + "_mobile_sstart").equals(token)) {
            return "{\"errno\":1,\"msg\":\"bad token\"}";
        }
        String request = new String(Base64.getDecoder().decode(data), UTF_8);
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> module : object(object(request).get("modules")).entrySet()) {
            String answer = answers.get(module.getKey());
            if (module.getKey().equals("uploadUserFeedback")) {
                Map<String, String> params = object(module.getValue());
                append("feedback.txt", "{\"message\":" + params.get("message")
                        + ",\"contact\":" + params.get("contact") + "}");
                answer = "{\"errno\":0}";
            }
            if (answer != null) {
                out.append(out.length() == 0 ? "\"" : ",\"").append(module.getKey()).append("\":").append(answer);
            }
        }
        return "{\"errno\":0,\"modules\":{" + out + "}}";
    }

    static void append(String name, String line) throws IOException {
        Files.write(new File(dataDir, name).toPath(), (line + "\n").getBytes(UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    static String md5(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The entries of the first JSON object in the text: key -> the value's raw JSON text. */
    static Map<String, String> object(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        int i = skip(s, s.indexOf('{') + 1);
        while (s.charAt(i) == '"') {
            int keyEnd = end(s, i);
            int valueStart = skip(s, s.indexOf(':', keyEnd) + 1);
            int valueEnd = end(s, valueStart);
            map.put(s.substring(i + 1, keyEnd - 1), s.substring(valueStart, valueEnd));
            i = skip(s, valueEnd);
            i = s.charAt(i) == ',' ? skip(s, i + 1) : i;
        }
        return map;
    }

    static int skip(String s, int i) {
        while (Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The index just past the JSON value that starts at i. */
    static int end(String s, int i) {
        int depth = 0;
        do {
            char ch = s.charAt(i++);
            if (ch == '"') {
                while (s.charAt(i) != '"') {
                    i += s.charAt(i) == '\\' ? 2 : 1;
                }
                i++;
            } else if (ch == '{' || ch == '[') {
                depth++;
            } else if (ch == '}' || ch == ']') {
                depth--;
            } else if (depth == 0) {
                while (",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                    i++;
                }
            }
        } while (depth > 0);
        return i;
    }
}

/*
 * Stand-in for the app's back end (not the real service): a small HTTPS server on
 * 127.0.0.1 port 443, built on the JDK's com.sun.net.httpserver. The hosts file
 * stubs/hosts points every host that the app names at this machine. It answers by path
 * (case-insensitive, as the real back end does), keeps what it is sent in memory (Store,
 * seeded from stubs/data/seed.json) and computes every answer from that store. While the setting
 * stub.down is "true" it answers every request 503, as a back end that is down.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Every host the app reaches; the certificate names them all. */
    static final String[] HTTPS_HOSTS = {
            "api.service.example", "api.rms.example", "api.rms-backend.example", "api.rms-service.example",
            "api.rms-vendor.example", "api.rmsportal.example", "api.updates.example", "api.vendor-portal.example",
            "api.vendor-registry.example", "api.vendor.example", "api.vendorapp.example", "api.vendorportal.example",
            "api.vendorservice.example", "downloads.vendor.example", "play.google.com",
            "resident.uidai.gov.in", "www1.incometaxindiaefiling.gov.in"};
    static final String STORE_PASSWORD = "changeit";

    /** A route answers one request. */
    public interface Route {
        void handle(Request request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static Store store;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on 127.0.0.1:443");
    }

    /** Starts the server once per JVM; a second call, or a server already on the ports, is left alone. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stub.server.started") != null) {
            return;
        }
        System.setProperty("stub.server.started", "true");
        store = Store.load(new File(System.getProperty("stub.data", "stubs/data"), "seed.json"));
        UserRoutes.register(ROUTES, store);
        ReportRoutes.register(ROUTES, store);
        RmsRoutes.register(ROUTES, store);
        KycRoutes.register(ROUTES, store);
        UploadRoutes.register(ROUTES, store);

        File keystore = new File(System.getProperty("stub.keystore", "target/stub-server.jks"));
        makeKeystore(keystore);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            https.createContext("/", StubServer::dispatch);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            https.start();
        } catch (java.net.BindException e) {
            System.err.println("Stand-in server: port 443 already taken; using the server there");
        }
    }

    /** "Sends" a message: the stand-in writes it to a new file in the outbox folder (setting stub.outbox). */
    static void outbox(String prefix, String suffix, String message) throws IOException {
        File outbox = new File(System.getProperty("stub.outbox", "target/outbox"));
        outbox.mkdirs();
        Files.write(File.createTempFile(prefix, suffix, outbox).toPath(), message.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes the self-signed certificate with keytool when it is missing. */
    private static void makeKeystore(File keystore) throws Exception {
        if (keystore.exists()) {
            return;
        }
        keystore.getParentFile().mkdirs();
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String host : HTTPS_HOSTS) {
            san.append(",dns:").append(host);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub-server", "-ext", san.toString(),
                "-storetype", "JKS", "-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric adds its own security provider
        // (Conscrypt), which they cannot set up with; set up later, every https request fails.
        context.createSSLEngine();
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            if (Boolean.getBoolean("stub.down")) {
                request.send(503, "text/plain", "The service is down");
                return;
            }
            Route route = ROUTES.get(request.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                    if (e.getKey().endsWith("/") && request.path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
            }
            if (route == null) {
                request.send(404, "text/plain", "No such path: " + request.path);
            } else {
                synchronized (store) {
                    route.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** One request: its path (lower case), query values (keys case-insensitive, values trimmed) and body. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(key), decode(value).trim());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            this.body = out.toByteArray();
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** A query value, or "" when absent. */
        public String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The posted JSON object (an array's first element when an array is posted). */
        public JSONObject json() throws Exception {
            String text = bodyText().trim();
            if (text.startsWith("[")) {
                return new JSONArray(text).getJSONObject(0);
            }
            return new JSONObject(text.isEmpty() ? "{}" : text);
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        public void send(int status, String contentType, String text) throws IOException {
            send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void json(Object value) throws IOException {
            send(200, "application/json; charset=utf-8", value.toString());
        }
    }
}

// Stand-in backend for the app's *.example servers: an HTTPS server on 127.0.0.1:443 (key in stubs/standin.p12)
// and an HTTP server on 127.0.0.1:80, built on the JDK's com.sun.net.httpserver. Requests are routed by path only
// (any host, as stubs/hosts maps every host to 127.0.0.1); each area's endpoints live in their own class and are
// added in registerAreas(). State lives in Store, seeded from stubs/server/seed.json.
// Tests call Backend.start(); a separate JVM runs main() (both need the JVM settings of surefire's argLine).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** An endpoint: answers a request with JSON text (sent as HTTP 200, application/json; charset=utf-8). */
    @FunctionalInterface
    public interface Endpoint {
        String handle(Request r) throws Exception;
    }

    /** An endpoint answering raw bytes with their content type (null → 404). */
    @FunctionalInterface
    public interface RawEndpoint {
        Raw handle(Request r) throws Exception;
    }

    /** Raw bytes and their content type. */
    public static final class Raw {
        public final byte[] data;
        public final String contentType;

        public Raw(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** The loopback address served; stubs/hosts names the same one (-Dstandin.address). */
    private static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

    /** Areas: one line per area class, each registering its routes with Backend.route(...). */
    private static void registerAreas() {
        // e.g. MainApi.register();
        LiveApi.register();
        FansApi.register();
        AdApi.register();
        WebApi.register();
        TopicApi.register();
        TrainApi.register();
        LoginApi.register();
        JsApi.register();
        MainApi.register();
    }

    public static final String MEDIA_URL = "http://media.example";

    private static final Map<String, RawEndpoint> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Raw> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger FILE_COUNT = new AtomicInteger();
    private static boolean started;

    static {
        // Files kept by storeFile, served at /files/<name>.
        routeRaw("/files/*", r -> FILES.get(r.path.substring("/files/".length())));
    }

    private Backend() {
    }

    /** Routes a path (any host, any method) to a JSON endpoint. A path ending in "*" matches every path with that prefix. */
    public static void route(String path, Endpoint e) {
        routeRaw(path, r -> {
            String json = e.handle(r);
            return json == null ? null : new Raw(json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
    }

    /** Routes a path to an endpoint answering raw bytes. */
    public static void routeRaw(String path, RawEndpoint e) {
        ROUTES.put(path, e);
    }

    /** The answer most endpoints give: {"status": .., "msg": ..}; the status as the app reads it, number or string. */
    static JsonObject status(Object status, String msg) {
        JsonObject o = new JsonObject();
        if (status instanceof String) {
            o.addProperty("status", (String) status);
        } else {
            o.addProperty("status", (Integer) status);
        }
        o.addProperty("msg", msg);
        return o;
    }

    /** Keeps bytes in memory and returns the absolute URL the server serves them at (http://media.example/files/<name>). */
    public static String storeFile(byte[] data, String ext) {
        String suffix = ext == null || ext.isEmpty() ? "" : ext.startsWith(".") ? ext : "." + ext;
        String name = "f" + FILE_COUNT.incrementAndGet() + suffix;
        String type = URLConnection.guessContentTypeFromName(name);
        FILES.put(name, new Raw(data, type == null ? "application/octet-stream" : type));
        return MEDIA_URL + "/files/" + name;
    }

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        registerAreas();
        Store.root(); // seed now, so a bad seed file fails at start
        Exception[] failure = new Exception[1];
        // The servers' dispatcher threads inherit daemon status from the thread that starts them.
        Thread starter = new Thread(() -> {
            try {
                bind();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failure[0] instanceof BindException) {
            // Another copy of this class (another class loader, or another JVM) already serves the ports.
            System.err.println("standin: ports 443/80 already served by another copy (" + failure[0].getMessage() + ")");
        } else if (failure[0] != null) {
            throw new IllegalStateException("standin: cannot start", failure[0]);
        }
        started = true;
    }

    private static void bind() throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        } catch (BindException e) {
            https.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", Backend::serve);
            server.setExecutor(executor);
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(HttpExchange ex) {
        try (ex) {
            Request r = new Request(ex);
            RawEndpoint e = find(r.path);
            if (e == null) {
                System.err.println("standin: 404, no endpoint for " + r.method + " " + r.host + r.path);
                send(ex, 404, new Raw(new byte[0], "text/plain"));
                return;
            }
            Raw reply;
            try {
                synchronized (Store.class) { // endpoints run one at a time
                    reply = e.handle(r);
                }
            } catch (Exception | Error t) {
                System.err.println("standin: 500 on " + r.method + " " + r.host + r.path);
                t.printStackTrace();
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                send(ex, 500, new Raw(trace.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"));
                return;
            }
            if (reply == null) {
                System.err.println("standin: 404, endpoint answered nothing for " + r.method + " " + r.host + r.path);
                send(ex, 404, new Raw(new byte[0], "text/plain"));
                return;
            }
            send(ex, 200, reply);
        } catch (Exception | Error t) {
            System.err.println("standin: failed serving " + ex.getRequestURI());
            t.printStackTrace();
        }
    }

    /** Exact path first, then the longest "prefix*" route. */
    private static RawEndpoint find(String path) {
        RawEndpoint e = ROUTES.get(path);
        if (e != null) {
            return e;
        }
        String best = null;
        for (String key : ROUTES.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    private static void send(HttpExchange ex, int code, Raw reply) throws Exception {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(code, reply.data.length == 0 ? -1 : reply.data.length);
        if (reply.data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.data);
            }
        }
    }

    /** Starts the servers and blocks (for running in a separate JVM). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("standin: serving https://" + ADDRESS + ":443 and http://" + ADDRESS + ":80");
        Thread.currentThread().join();
    }

    /** One request: method, path, host, parameters (query, urlencoded or multipart body) and multipart files. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String host;
        public final byte[] body;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, byte[]> files = new HashMap<>();
        private final Map<String, String> fileNames = new HashMap<>();

        Request(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                Charset cs = charset(type);
                parseForm(new String(body, StandardCharsets.ISO_8859_1), cs);
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(headerParam(type, "boundary"));
            }
        }

        /** A query, urlencoded-body or multipart text parameter (first value), or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** All parameters (first value of each). */
        public Map<String, String> params() {
            return params;
        }

        /** A multipart file part's bytes, or null. */
        public byte[] file(String name) {
            return files.get(name);
        }

        /** A multipart file part's file name, or null. */
        public String fileName(String name) {
            return fileNames.get(name);
        }

        private void parseForm(String form, Charset cs) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs);
                params.putIfAbsent(k, v);
            }
        }

        private void parseMultipart(String boundary) {
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start = skipLineEnd(start);
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                } else if (end >= 1 && body[end - 1] == '\n') {
                    end -= 1;
                }
                part(start, Math.max(start, end));
                at = next;
            }
        }

        private void part(int start, int end) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int contentStart = headersEnd + 4;
            if (headersEnd < 0 || headersEnd > end) {
                headersEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                contentStart = headersEnd + 2;
                if (headersEnd < 0 || headersEnd > end) {
                    return;
                }
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String fileName = null;
            Charset cs = StandardCharsets.UTF_8;
            for (String line : headers.split("\r?\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    cs = charset(line);
                }
            }
            if (name == null) {
                return;
            }
            byte[] content = java.util.Arrays.copyOfRange(body, Math.min(contentStart, end), end);
            if (fileName != null) {
                files.putIfAbsent(name, content);
                fileNames.putIfAbsent(name, fileName);
            } else {
                params.putIfAbsent(name, new String(content, cs));
            }
        }

        private int skipLineEnd(int i) {
            if (i < body.length && body[i] == '\r') {
                i++;
            }
            if (i < body.length && body[i] == '\n') {
                i++;
            }
            return i;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** The value of `key=value` or `key="value"` in a header line (key matched whole, case-insensitive), or null. */
        private static String headerParam(String header, String key) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                int colon = p.indexOf(':');
                if (colon >= 0 && p.indexOf('=') > colon) {
                    p = p.substring(colon + 1).trim();
                }
                int eq = p.indexOf('=');
                if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                    String v = p.substring(eq + 1).trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        private static Charset charset(String contentType) {
            String cs = headerParam(contentType, "charset");
            try {
                return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
            } catch (Exception e) {
                return StandardCharsets.UTF_8;
            }
        }
    }

    /** The bytes of a file kept by storeFile, by its URL (any scheme), or null. */
    public static byte[] storedFile(String url) {
        int i = url == null ? -1 : url.indexOf("/files/");
        Raw raw = i < 0 ? null : FILES.get(url.substring(i + "/files/".length()));
        return raw == null ? null : raw.data;
    }
}

// Stand-in for the app's servers (Facade, Admiral, Udaan, Alexandria and DeviceTokenService), which can't be
// had: one HTTPS server on 127.0.0.1:8443 (the port app-config.json names) with its own certificate
// (stubs/server-keystore.p12; stubs/server-truststore.p12 holds the certificate for the clients). The
// config's bases carry a path prefix per service (/facade, /admiral, /udaan, /dts); each operation is
// registered under its prefix and the method and path of the app's ServiceOperation, and answers from the
// ServerState, reading and writing the app's own model classes with Jackson. The caller is the login named
// by the access token the sign-in stand-in sends (header x-amz-access-token).
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.service.ServiceOperation;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

    public static final int PORT = 8443;
    public static final String FACADE = "/facade";
    public static final String ADMIRAL = "/admiral";
    public static final String UDAAN = "/udaan";
    public static final String DTS = "/dts";

    private static final char[] PASSWORD = "storeapp".toCharArray();
    private static final Logger LOG = Logger.getLogger(ReplacementServer.class.getName());

    /** Writes the fields by name, as the app reads them (field visibility, unknown keys ignored). */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Reads request bodies, which the app writes from getters; fields and setters both bind. */
    private static final ObjectMapper REQUEST_MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The answer of one operation: the response object (written as JSON), or null for an empty 200. */
    public interface Operation {
        Object answer(Call call) throws IOException;
    }

    /** One request: the caller's login, the values of the path's %s segments, the query and the body. */
    public static final class Call {
        public final String login;
        public final List<String> pathArgs;
        public final String query;
        private final ServiceOperation operation;
        private final byte[] body;

        Call(final String login, final List<String> pathArgs, final String query, final ServiceOperation operation,
                final byte[] body) {
            this.login = login;
            this.pathArgs = pathArgs;
            this.query = query;
            this.operation = operation;
            this.body = body;
        }

        /** The JSON body read as the operation's request class. */
        public Object request() throws IOException {
            return REQUEST_MAPPER.readValue(body, operation.getRequestClass());
        }

        /** The JSON body read as the given class (for request classes Jackson can't build, e.g. builder-only ones). */
        public <T> T request(final Class<T> type) throws IOException {
            return REQUEST_MAPPER.readValue(body, type);
        }

        /** The JSON body as a tree (for request classes Jackson can't build, e.g. those with only a builder). */
        public JsonNode json() throws IOException {
            return REQUEST_MAPPER.readTree(body);
        }

        /**
         * The parts of a multipart/form-data body by name, as bytes (the boundary is the body's first
         * line; each part's headers end at a blank line, its content at CRLF and the next boundary).
         */
        public Map<String, byte[]> parts() {
            final String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
            final String delimiter = "\r\n" + text.substring(2, text.indexOf("\r\n", 2));
            final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
            for (final String part : text.split(Pattern.quote(delimiter), -1)) {
                final int headersEnd = part.indexOf("\r\n\r\n");
                final Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (part.startsWith("\r\n") && headersEnd != -1 && name.find() && name.start() < headersEnd) {
                    parts.put(name.group(1), part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return parts;
        }

        /** The body as text, for the operations that send a form rather than JSON. */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * A web page the app shows in a WebView, for the login of the cookie at-main the page is signed in with: the
     * HTML for a GET, or, for a POSTed form, the address the browser goes to next (a 303).
     */
    public interface Page {
        String answer(String login, String method) throws IOException;
    }

    /** Ends a call with an HTTP status other than 200 and a body {"message": …} (and "errorCode" when given). */
    public static final class Failure extends RuntimeException {
        final int status;
        final String errorCode;

        public Failure(final int status, final String message) {
            this(status, message, null);
        }

        public Failure(final int status, final String message, final String errorCode) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    private final ServerState state;
    private final Map<String, ServiceOperation> operations = new LinkedHashMap<String, ServiceOperation>();
    private final Map<String, Operation> answers = new LinkedHashMap<String, Operation>();
    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
    private HttpsServer server;
    private final List<Runnable> onStop = new ArrayList<Runnable>();

    public ReplacementServer(final ServerState state) {
        this.state = state;
        UdaanOperations.register(this, state);
        DeviceTokenOperations.register(this, state);
        // Udaan screens:
        UdaanScreenOperations.register(this, state);
        // storefront and customer packages:
        StoreFrontOperations.register(this, state);
        // proof of delivery, cash on delivery, customer returns:
        PaymentAndReturnOperations.register(this, state);
        // carrier drop-off and pickup, stores depart:
        CarrierOperations.register(this, state);
        // door delivery, debrief, end of day:
        DeliveryDebriefOperations.register(this, state);
        // earnings, performance, my account:
        EarningsAndAccountOperations.register(this, state);
        // onboarding, agreements, device eligibility:
        OnboardingOperations.register(this, state);
        // background services (weblab, metrics, crashes, device gate):
        BackgroundOperations.register(this, state);
        // log upload and app update:
        LogAndUpdateOperations.register(this, state);
    }

    /** Starts a server with the state seeded from dir/server-data.json and the key of dir/server-keystore.p12. */
    public static ReplacementServer start(final File dir) throws IOException, GeneralSecurityException {
        final ReplacementServer replacementServer = new ReplacementServer(
                ServerState.load(new File(dir, "server-data.json")));
        replacementServer.listen(new File(dir, "server-keystore.p12"));
        return replacementServer;
    }

    public ServerState state() {
        return state;
    }

    /**
     * Answers a GET of a plain address (no operation of the app's, such as an image address it opens
     * itself), without a session; an answer of byte[] is sent as it is.
     */
    public void registerAddress(final String path, final Operation answer) {
        answers.put("GET " + path, answer);
    }

    /** Answers the operation at base + its path; a %s of the path matches any one segment. */
    public void register(final String base, final ServiceOperation operation, final Operation answer) {
        final String key = operation.getMethod() + " " + base + operation.getEndpoint();
        if (answers.containsKey(key)) {
            throw new IllegalStateException("Registered twice: " + key);
        }
        operations.put(key, operation);
        answers.put(key, answer);
    }

    /** Serves the page at the path (exactly). */
    public void registerPage(final String path, final Page page) {
        pages.put(path, page);
    }

    /** Runs when the server stops (for parts that listen on their own). */
    public void onStop(final Runnable work) {
        onStop.add(work);
    }

    /**
     * Answers method + path for a service outside the app's own (no ServiceOperation); such calls carry no
     * access token, so Call.login is null.
     */
    public void register(final String method, final String path, final Operation answer) {
        final String key = method + " " + path;
        if (answers.containsKey(key)) {
            throw new IllegalStateException("Registered twice: " + key);
        }
        answers.put(key, answer);
    }

    public void stop() {
        for (final Runnable work : onStop) {
            work.run();
        }
        server.stop(0);
    }

    private void listen(final File keystore) throws IOException, GeneralSecurityException {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, PASSWORD);
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    private void serve(final HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        if (pages.containsKey(path)) {
            servePage(exchange, method, pages.get(path));
            return;
        }
        try {
            final byte[] body = readAll(exchange.getRequestBody());
            final List<String> pathArgs = new ArrayList<String>();
            final String key = find(method, path, pathArgs);
            if (key == null) {
                throw new Failure(404, "No operation " + method + " " + path);
            }
            synchronized (state) {
                final String login = !operations.containsKey(key) ? null
                        : state.sessionLogin(exchange.getRequestHeaders().getFirst("x-amz-access-token"));
                final Object answer = answers.get(key).answer(new Call(login, pathArgs,
                        exchange.getRequestURI().getRawQuery(), operations.get(key), body));
                out = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                        : MAPPER.writeValueAsBytes(answer);
            }
        } catch (Failure failure) {
            status = failure.status;
            final Map<String, String> error = new LinkedHashMap<String, String>();
            error.put("message", failure.getMessage());
            if (failure.errorCode != null) {
                error.put("errorCode", failure.errorCode);
            }
            out = MAPPER.writeValueAsBytes(error);
        } catch (Exception e) {
            status = 500;
            out = MAPPER.writeValueAsBytes(Collections.singletonMap("message", e.toString()));
        }
        LOG.info(method + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(out);
        }
    }

    private void servePage(final HttpExchange exchange, final String method, final Page page) throws IOException {
        String token = null;
        for (final String cookie : String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
            if (cookie.startsWith("at-main=")) {
                token = cookie.substring("at-main=".length());
            }
        }
        int status;
        byte[] out = new byte[0];
        try {
            synchronized (state) {
                final String answer = page.answer(state.sessionLogin(token), method);
                if ("POST".equals(method)) {
                    status = 303;
                    exchange.getResponseHeaders().set("Location", answer);
                } else {
                    status = 200;
                    out = answer.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Failure failure) {
            status = failure.status;
            out = failure.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        LOG.info(method + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(out);
        }
    }

    /** The key of the operation for method and path, filling pathArgs; null when none matches. */
    private String find(final String method, final String path, final List<String> pathArgs) {
        final String[] segments = (method + " " + path).split("/", -1);
        for (final String key : answers.keySet()) {
            final String[] pattern = key.split("/", -1);
            pathArgs.clear();
            int i = 0;
            while (i < pattern.length && i < segments.length
                    && (pattern[i].equals(segments[i]) || pattern[i].equals("%s") && pathArgs.add(segments[i]))) {
                i++;
            }
            if (i == pattern.length && i == segments.length) {
                return key;
            }
        }
        return null;
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

// Part of the stand-in for the outside services the app's background jobs call (see ReplacementServer), which
// can't be had: the identity service that hands out temporary credentials (GetId, GetCredentialsForIdentity,
// JSON named by X-Amz-Target), the storage service that keeps objects in buckets (PUT and GET of an object;
// the bucket is the first label of the host), and the app distribution service (the manifest of a client's
// releases at /distribution/app/<client>, newest first, and each release's binary). The app and the SDK name
// these hosts in code; the JVM's proxy setting (https.proxyHost/Port, see the pom) sends them to PORT, where
// each CONNECT is answered and the connection served over TLS with the server's certificate (which names the
// hosts) by a small HTTP/1.1 reader, as these clients read header names as sent (ETag).
package com.amazon.trans.storeapp.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class LogAndUpdateOperations {

    static final int PORT = 8444;
    private static final String STORAGE_HOST = ".s3.amazonaws.com";

    /** One request: method, host (without port), path (decoded), headers (lower-case names) and body. */
    private static final class Request {
        String method;
        String host;
        String path;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];
    }

    /** One answer: status, content type, the ETag of the body (or null) and the body. */
    private static final class Answer {
        final int status;
        final String type;
        final String etag;
        final byte[] body;

        Answer(final int status, final String type, final String etag, final byte[] body) {
            this.status = status;
            this.type = type;
            this.etag = etag;
            this.body = body;
        }
    }

    private final ServerState state;
    private final ServerSocket listener;
    private final SSLContext ssl;
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());

    private LogAndUpdateOperations(final ServerState state) throws Exception {
        this.state = state;
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File("stubs", "server-keystore.p12"))) {
            keyStore.load(in, "storeapp".toCharArray());
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "storeapp".toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        listener = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
    }

    static void register(final ReplacementServer server, final ServerState state) {
        final LogAndUpdateOperations front;
        try {
            front = new LogAndUpdateOperations(state);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot serve the outside hosts on " + PORT, e);
        }
        daemon(new Runnable() {
            @Override
            public void run() {
                front.accept();
            }
        });
        server.onStop(new Runnable() {
            @Override
            public void run() {
                front.close();
            }
        });
    }

    private Answer answer(final Request request) throws IOException {
        final String[] path = request.path.split("/", -1);
        if (request.method.equals("POST") && request.path.equals("/")) {
            return identity(request);
        }
        // Only a key of one path segment is served here: a key containing a slash splits into more
        // than two parts and falls through to the 404 below, while S3 accepts such keys.
        if (request.host.endsWith(STORAGE_HOST) && path.length == 2) {
            final Map<String, String> bucket = state.buckets.get(request.host.substring(0, request.host.length() - STORAGE_HOST.length()));
            if (bucket == null) {
                return error(404, "NoSuchBucket");
            }
            if (request.method.equals("PUT")) {
                final String authorization = request.headers.get("authorization");
                // Only the access key id taken from an "AWS <key>:<signature>" header is checked
                // against the keys handed out, and the signature is never verified, unlike S3,
                // which refuses a request whose signature does not match.
                if (authorization == null || !state.accessKeys.contains(authorization.replaceFirst("^AWS (\\S+):.*$", "$1"))) {
                    return error(403, "InvalidAccessKeyId");
                }
                bucket.put(path[1], new String(request.body, StandardCharsets.UTF_8));
                return new Answer(200, "application/xml", md5(request.body), new byte[0]);
            }
            // Any method other than PUT, such as HEAD or DELETE, is answered here as a GET with
            // the object's body, unlike S3, where HEAD returns no body and DELETE removes the
            // object.
            final String content = bucket.get(path[1]);
            if (content == null) {
                return error(404, "NoSuchKey");
            }
            final byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            // The content type here is always application/octet-stream, whereas S3 answers with
            // the content type the object was stored with.
            return new Answer(200, "application/octet-stream", md5(bytes), bytes);
        }
        if (request.method.equals("GET") && request.path.startsWith("/distribution/app/") && path.length == 4) {
            state.sessionLogin(request.headers.get("x-amz-access-token"));
            return manifest(request, path[3]);
        }
        if (request.method.equals("GET") && request.path.startsWith("/distribution/binary/") && path.length == 4) {
            for (final ServerState.AppRelease release : state.appReleases) {
                if (release.binaryFileName.equals(path[3])) {
                    return new Answer(200, "application/vnd.android.package-archive", null,
                            release.content.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        throw new ReplacementServer.Failure(404, "No operation " + request.method + " " + request.host + request.path);
    }

    /** GetId hands out a new identity of the pool's region; GetCredentialsForIdentity credentials for a known one. */
    private Answer identity(final Request request) throws IOException {
        final String target = request.headers.get("x-amz-target");
        final Map<?, ?> body = ReplacementServer.MAPPER.readValue(request.body, Map.class);
        final Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if ("AWSCognitoIdentityService.GetId".equals(target)) {
            final String pool = (String) body.get("IdentityPoolId");
            // Any pool id is accepted and gets a new identity here, unlike Cognito, which refuses
            // a pool that does not exist.
            final String identity = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
            state.identities.add(identity);
            answer.put("IdentityId", identity);
        } else if ("AWSCognitoIdentityService.GetCredentialsForIdentity".equals(target)
                && state.identities.contains(body.get("IdentityId"))) {
            final String accessKey = "ASIA" + random(16);
            state.accessKeys.add(accessKey);
            final Map<String, Object> credentials = new LinkedHashMap<String, Object>();
            credentials.put("AccessKeyId", accessKey);
            credentials.put("SecretKey", random(40));
            credentials.put("SessionToken", random(64));
            credentials.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.put("IdentityId", body.get("IdentityId"));
            answer.put("Credentials", credentials);
        } else {
            answer.put("__type", "ResourceNotFoundException");
            answer.put("message", "No identity " + body.get("IdentityId") + " for " + target);
        }
        return new Answer(answer.containsKey("__type") ? 400 : 200, "application/x-amz-json-1.1", null,
                ReplacementServer.MAPPER.writeValueAsBytes(answer));
    }

    /** The client's releases, newest first, each with the address of its binary on this host. */
    private Answer manifest(final Request request, final String client) throws IOException {
        final List<ServerState.AppRelease> releases = new ArrayList<ServerState.AppRelease>();
        for (final ServerState.AppRelease release : state.appReleases) {
            if (release.clientId.equals(client)) {
                releases.add(release);
            }
        }
        if (releases.isEmpty()) {
            throw new ReplacementServer.Failure(404, "No releases of " + client);
        }
        Collections.sort(releases, new Comparator<ServerState.AppRelease>() {
            @Override
            public int compare(final ServerState.AppRelease a, final ServerState.AppRelease b) {
                return OnboardingOperations.compareVersions(b.appVersion, a.appVersion);
            }
        });
        final List<Map<String, String>> downloads = new ArrayList<Map<String, String>>();
        for (final ServerState.AppRelease release : releases) {
            final Map<String, String> download = new LinkedHashMap<String, String>();
            download.put("appUrl", "https://" + request.host + "/distribution/binary/" + release.binaryFileName);
            download.put("appVersion", release.appVersion);
            download.put("appName", release.appName);
            download.put("binaryFileName", release.binaryFileName);
            downloads.add(download);
        }
        final Map<String, Object> manifest = new LinkedHashMap<String, Object>();
        manifest.put("manifestName", client);
        manifest.put("manifestState", "DEPLOYED");
        manifest.put("manifestUpdateType", Collections.singletonMap("updateType", "OPTIONAL"));
        manifest.put("appDownloadInfoList", downloads);
        return new Answer(200, "application/json", null,
                ReplacementServer.MAPPER.writeValueAsBytes(Collections.singletonMap("appManifest", manifest)));
    }

    private static Answer error(final int status, final String code) {
        return new Answer(status, "application/xml", null, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                + code + "</Code><Message>" + code + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private void accept() {
        while (true) {
            final Socket client;
            try {
                client = listener.accept();
            } catch (IOException e) {
                return;
            }
            open.add(client);
            daemon(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            });
        }
    }

    /** Answers the CONNECT, then reads the requests sent through it over TLS and answers each in turn. */
    private void serve(final Socket client) {
        try (Socket plain = client) {
            final InputStream connect = plain.getInputStream();
            while (!readLine(connect).isEmpty()) {
                // the CONNECT request and its headers
            }
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
            tls.setUseClientMode(false);
            final InputStream in = new BufferedInputStream(tls.getInputStream());
            final OutputStream out = tls.getOutputStream();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                final Request request = new Request();
                final String[] parts = line.split(" ");
                request.method = parts[0];
                for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                    final int colon = header.indexOf(':');
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
                }
                request.host = request.headers.get("host").replaceFirst(":\\d+$", "");
                request.path = URLDecoder.decode(parts[1].replaceFirst("\\?.*$", ""), "UTF-8");
                if ("100-continue".equalsIgnoreCase(request.headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                if (request.headers.containsKey("content-length")) {
                    request.body = new byte[Integer.parseInt(request.headers.get("content-length"))];
                    for (int n = 0; n < request.body.length; ) {
                        final int read = in.read(request.body, n, request.body.length - n);
                        if (read < 0) {
                            return;
                        }
                        n += read;
                    }
                }
                Answer answer;
                synchronized (state) {
                    try {
                        answer = answer(request);
                    } catch (ReplacementServer.Failure failure) {
                        answer = new Answer(failure.status, "application/json", null, ReplacementServer.MAPPER
                                .writeValueAsBytes(Collections.singletonMap("message", failure.getMessage())));
                    }
                }
                final StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.status + (answer.status < 300 ? " OK" : " Error"));
                head.append("\r\nContent-Type: ").append(answer.type);
                head.append("\r\nContent-Length: ").append(answer.body.length);
                if (answer.etag != null) {
                    head.append("\r\nETag: \"").append(answer.etag).append('"');
                }
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.US_ASCII));
                out.write(answer.body);
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            open.remove(client);
        }
    }

    private void close() {
        try {
            listener.close();
            for (final Socket socket : open) {
                socket.close();
            }
        } catch (IOException e) {
            // closed already
        }
    }

    /** A line without its CRLF; empty at the end of the stream. */
    private static String readLine(final InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static String md5(final byte[] bytes) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(final int length) {
        final StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
        }
        return text.substring(0, length);
    }

    private static void daemon(final Runnable work) {
        final Thread thread = new Thread(work, "outside-hosts");
        thread.setDaemon(true);
        thread.start();
    }
}

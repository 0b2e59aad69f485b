// A small local replacement of the app's backend, written for this project. It runs inside the JVM on
// the loopback address and is reached through the standard Java proxy properties, so the app's made-up hosts
// (http://....example//api/...) need no change: plain proxy requests are answered directly, https
// goes through CONNECT and TLS with the self-signed certificate in server.p12 (the test JVM trusts it
// through javax.net.ssl.trustStore=stubs/truststore.p12, set in the pom). The data comes from
// /backend/data.json on the class path; the endpoints are in Api.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Answers each connection on its own daemon thread: serve reads the request head, and for CONNECT
 * replies 200, wraps the same socket in server-side TLS and reads a second head; answer then
 * parses the path, query and a form, JSON or multipart body into an Api.Req. Paths under /files/
 * are served from Api.uploads or class-path resources, where only the open-ended "bytes=N-" range
 * form gives 206 or 416 and any other Range header gets the whole file; every other path goes to
 * Api.handle, whose null result becomes 404 and whose runtime exception becomes 500. Each
 * connection carries one request, and the socket is closed after the reply. Api's shared state is
 * read and changed under the Api.class lock, which answer, file, reset, lastCode and data all
 * take, though data returns the live root object. start can be called repeatedly, loads the Api
 * data if none is loaded, and sets the http and https proxy properties only after the listener is
 * bound.
 */
public final class BackendServer {
    private static final String PASSWORD = "changeit";
    private static int port = -1;
    private static SSLContext ssl;

    private BackendServer() {
    }

    /** Starts the server once, points the proxy properties at it and returns its port. */
    public static synchronized int start() {
        if (port > 0) {
            return port;
        }
        try {
            if (Api.root == null) {
                Api.load();
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/server.p12")) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            port = server.getLocalPort();
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        Thread t = new Thread(() -> serve(s), "backend-connection");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "backend-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend server did not start", e);
        }
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", host);
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        return port;
    }

    /** Reloads data.json, so changes made by one test do not reach the next. */
    public static synchronized void reset() {
        synchronized (Api.class) {
            Api.load();
        }
    }

    /** The verification code last made for this phone (the "SMS" the server logs) while unused, or null. */
    public static String lastCode(String phone) {
        synchronized (Api.class) {
            return Api.codes.get(phone);
        }
    }

    /** The data in memory (the root of data.json); changes take effect on the next request. */
    public static JsonObject data() {
        synchronized (Api.class) {
            return Api.root;
        }
    }

    /** One connection: a plain proxy request, or CONNECT followed by one request inside TLS. */
    private static void serve(Socket sock) {
        Socket s = sock;
        try {
            String head = readHead(s.getInputStream());
            if (head.regionMatches(true, 0, "CONNECT ", 0, 8)) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(sock, sock.getInetAddress().getHostAddress(), sock.getPort(), true);
                t.setUseClientMode(false);
                s = t;
                head = readHead(s.getInputStream());
            }
            if (!head.isEmpty()) {
                answer(s, head);
            }
        } catch (Exception e) {
            // the client went away or spoke something else: nothing to answer
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Reads up to the blank line byte by byte, so nothing after the head (a TLS hello) is consumed. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        int last = 0;
        while (last != 0x0D0A0D0A && (c = in.read()) != -1) {
            b.write(c);
            last = (last << 8) | c;
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void answer(Socket s, String head) throws IOException {
        String[] lines = head.split("\r\n");
        String[] first = lines[0].split(" ");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0) {
                headers.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
            }
        }
        String target = first[1];
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        Api.Req r = new Api.Req();
        r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        if (q >= 0) {
            form(target.substring(q + 1), r.p);
        }
        String len = headers.get("content-length");
        byte[] body = len == null ? new byte[0] : s.getInputStream().readNBytes(Integer.parseInt(len));
        String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            multipart(body, headers.get("content-type"), r);
        } else if (type.startsWith("application/json")) {
            r.json = JsonParser.parseString(text).getAsJsonObject();
            r.json.entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) {
                    r.p.put(e.getKey(), e.getValue().getAsString());
                }
            });
        } else if (body.length > 0) {
            form(text, r.p);
        }
        if (r.path.startsWith("/files/")) {
            file(s.getOutputStream(), r.path.substring(7), headers.get("range"));
            return;
        }
        String json;
        try {
            synchronized (Api.class) {
                json = Api.handle(r);
            }
        } catch (RuntimeException e) {
            write(s.getOutputStream(), "500 Internal Server Error", "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (json == null) {
            write(s.getOutputStream(), "404 Not Found", "text/plain; charset=utf-8",
                    ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8), null);
        } else {
            write(s.getOutputStream(), "200 OK", "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int e = pair.indexOf('=');
                String k = e < 0 ? pair : pair.substring(0, e);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body into its files (the app sends files only), each ending in CRLF before the next boundary. */
    private static void multipart(byte[] body, String contentType, Api.Req r) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                r.files.put(attr(head, "name"), part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(attr(head, "name"), attr(head, "filename"));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Serves stubs/resources/backend/files/<rest>, or an uploaded avatar; honours "Range: bytes=N-". */
    private static void file(OutputStream out, String rest, String range) throws IOException {
        byte[] data = null;
        if (!rest.contains("..")) {
            synchronized (Api.class) {
                data = Api.uploads.get(rest);
            }
            if (data == null) {
                data = resource("/backend/files/" + rest);
            }
        }
        if (data == null) {
            write(out, "404 Not Found", "text/plain; charset=utf-8", ("no such file: " + rest).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String ext = rest.substring(rest.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav",
                "apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            long from = Long.parseLong(range.substring(6, range.length() - 1).trim());
            if (from >= data.length) {
                write(out, "416 Range Not Satisfiable", type, new byte[0], "Content-Range: bytes */" + data.length);
                return;
            }
            byte[] tail = java.util.Arrays.copyOfRange(data, (int) from, data.length);
            write(out, "206 Partial Content", type, tail,
                    "Content-Range: bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            return;
        }
        write(out, "200 OK", type, data, null);
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void write(OutputStream out, String status, String type, byte[] body, String extra) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + (extra == null ? "" : "\r\n" + extra) + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}

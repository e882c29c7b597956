/*
 * Stand-in replacement of the app's backend for local runs and tests (the real server is not to be
 * had). It listens on 127.0.0.1:443 over TLS; the JVM that runs the app reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and a trust store holding the certificate of the key store
 * named by -Dstub.keystore (password -Dstub.keystore.password). The seed is -Dstub.seed, by
 * default stubs/seed.json. API calls go to Api; any /media/ path gets a small placeholder file.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class Backend {

    private static final String API = "/index.php/api/users";
    private static final byte[] PNG = png(48, 72, 0x4a5568);
    private static final byte[] WAV = wav(8000, 10);
    private static final byte[] PAY_PAGE = ("<html><body><h3>Payment</h3><p>Online payment is not available in this local"
            + " run. Nothing was charged and no plan was activated.</p></body></html>").getBytes(StandardCharsets.UTF_8);

    /** The loopback address the hosts file (stubs/hosts) names: 127.0.0.1 unless set. */
    private static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");

    private static boolean started;
    private static Api api;
    /** While set, every API call is answered 503, as a server that is down answers. */
    private static volatile boolean down;

    private Backend() {
    }

    /** Starts the server once; returns at once if it runs already, here or in another instance. */
    public static synchronized void start() {
        if (started) return;
        try {
            String keystore = System.getProperty("stub.keystore");
            if (keystore == null) throw new IllegalStateException("system property stub.keystore is not set");
            char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            reset();

            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), 443), 50);
            } catch (BindException e) {
                System.err.println("stub backend: " + ADDRESS + ":443 is in use, so another instance serves it");
                started = true;
                return;
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(server::start, "stub-backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub backend failed to start: " + e, e);
        }
    }

    /** Back to the seed data, and up: every change made through the endpoints is dropped. */
    public static synchronized void reset() throws Exception {
        down = false;
        api = new Api(new JSONObject(Files.readString(Path.of(System.getProperty("stub.seed", "stubs/seed.json")))));
    }

    public static void setDown(boolean isDown) {
        down = isDown;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub backend listening on https://" + ADDRESS + ":443");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Media is served before the down check, so placeholder files stay reachable while
            // setDown(true) makes every API call fail with 503.
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "Service unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String segment = path.substring(API.length()).replaceAll("^/+|/+$", "");
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String reply = api.handle(segment, params);
            // Every reply from Api goes out as 200 with a JSON body, so any error the stub reports
            // has to be inside that JSON. A RuntimeException raised while parsing or in Api
            // becomes a 500 whose body is the exception's text.
            send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Parses application/x-www-form-urlencoded text (a query string or a POST body). */
    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Images get a PNG, .wav a short silent clip (so players can run), .html the payment page. */
    private static void media(HttpExchange ex, String path) throws IOException {
        byte[] data = path.endsWith(".wav") ? WAV : path.endsWith(".html") ? PAY_PAGE : PNG;
        String type = path.endsWith(".wav") ? "audio/wav" : path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Only one range of the form first-last or first- is honoured. A suffix range such as
        // bytes=-100, or a list of ranges, does not match, so the whole file is sent with 200. For
        // the 16044-byte WAV, bytes=100- gives 100-16043 and bytes=0-99999 is cut to 0-16043.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    /** A plain one-colour RGB PNG. */
    private static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater(9))) {
                for (int y = 0; y < height; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < width; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A silent 16-bit mono PCM WAV clip of the given length. */
    private static byte[] wav(int rate, int seconds) {
        int size = rate * 2 * seconds;
        byte[] b = new byte[44 + size];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        return b;
    }
}

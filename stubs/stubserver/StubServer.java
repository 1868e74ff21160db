// Stand-in for the servers the app talks to and that cannot be had here: the content API
// (ContentApi), the playback-source service (PlaybackSources), the images and DASH manifests
// whose URLs they hand out, and the static pages of pages.html (info pages, Nielsen opt-out). One
// small HTTP server on 127.0.0.1:18080, serving catalog.json and pages.html beside this file. Run it
// alone with main().
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** System property that moves the server clock, in milliseconds; see shiftClock. */
    static final String CLOCK_SHIFT = "stubserver.clockShift";

    private static StubServer running;

    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode catalog;
    private final ContentApi content;
    private final PlaybackSources playback;

    private StubServer(JsonNode catalog) {
        this.catalog = catalog;
        content = new ContentApi(this);
        playback = new PlaybackSources(this);
    }

    /**
     * Starts the server once and returns it. If another class loader of this JVM (or another
     * process) already serves the port, the answer there is taken as the running server.
     */
    public static synchronized StubServer start() throws IOException {
        if (running != null) {
            return running;
        }
        final StubServer server = new StubServer(loadCatalog());
        final HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            if (!isServing()) {
                throw e;
            }
            return running = server;
        }
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (Exception e) {
                server.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so that the dispatcher thread is a daemon too and never
        // keeps a test or launcher JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return running = server;
    }

    /**
     * Test hook: moves the server's clock by the given milliseconds (0 puts it back). Kept in a
     * system property so that the server started from any class loader of this JVM sees it.
     */
    public static void shiftClock(long millis) {
        System.setProperty(CLOCK_SHIFT, String.valueOf(millis));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubserver on " + BASE + " (content API " + BASE + "/api/, VOD sources "
                + BASE + "/mds/vod, live " + BASE + "/mds/live); Ctrl-C stops it");
        Thread.sleep(Long.MAX_VALUE);
    }

    private static boolean isServing() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(BASE + "/").openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("stubserver");
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static JsonNode loadCatalog() throws IOException {
        File file = new File("stubs/stubserver/catalog.json");
        if (file.isFile()) {
            return new ObjectMapper().readTree(file);
        }
        try (InputStream in = StubServer.class.getResourceAsStream("catalog.json")) {
            if (in == null) {
                throw new IOException("catalog.json not found; run from the project root");
            }
            return new ObjectMapper().readTree(in);
        }
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/api/")) {
            content.handle(exchange, path.substring(5));
        } else if (path.startsWith("/mds/")) {
            playback.handle(exchange, path.substring(5));
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png(path.substring(5).split("/")[0]));
        } else if (path.startsWith("/dash/") && path.endsWith(".mpd") && manifest(path) != null) {
            send(exchange, 200, "application/dash+xml", manifest(path).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/")) {
            send(exchange, 200, "text/plain", "stubserver\n".getBytes(StandardCharsets.UTF_8));
        } else if (page(path) != null) {
            send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, 404, "{\"error\":\"NotFound\"}");
        }
    }

    /** The section of pages.html (beside catalog.json) whose id is the path, as a page; null if none. */
    private static String page(String path) throws IOException {
        File file = new File("stubs/stubserver/pages.html");
        String pages;
        try (InputStream in = file.isFile() ? new java.io.FileInputStream(file)
                : StubServer.class.getResourceAsStream("pages.html")) {
            pages = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int start = pages.indexOf("<section id=\"" + path + "\">");
        return start < 0 ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + pages.substring(start, pages.indexOf("</section>", start)) + "</section></body></html>";
    }

    /**
     * A static DASH manifest with one video representation, as long as the catalog video whose
     * clipId the name (clipId-sourceId.mpd) carries, null for none; a live stream's (live-...) is
     * dynamic, without a duration.
     */
    private String manifest(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean live = path.startsWith("/dash/live-");
        String length = null;
        for (JsonNode video : catalog.path("videos")) {
            if (name.startsWith(video.path("clipId").asText() + "-")) {
                length = "PT" + video.path("duration").asLong() / 1000.0 + "S";
            }
        }
        if (!live && length == null) {
            return null;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"" + (live ? "dynamic" : "static") + "\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\""
                + " minBufferTime=\"PT2S\"" + (live ? ">\n <Period id=\"0\">\n"
                : " mediaPresentationDuration=\"" + length + "\">\n <Period id=\"0\" duration=\"" + length + "\">\n")
                + "  <AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">\n"
                + "   <Representation id=\"1\" bandwidth=\"800000\" width=\"1280\" height=\"720\">\n"
                + "    <BaseURL>" + name.replace(".mpd", ".mp4")
                + "</BaseURL>\n   </Representation>\n  </AdaptationSet>\n </Period>\n</MPD>\n";
    }

    /** A 160x90 PNG in one colour, taken from the image name so that images differ. */
    static byte[] png(String name) throws IOException {
        int w = 160, h = 90, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        String json = body instanceof String ? (String) body : mapper.writeValueAsString(body);
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String hex(String algorithm, String input) {
        try {
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String credential(String name) {
        return catalog.path("credentials").path(name).asText();
    }
}

// Stand-in for the content API (paths under /api/): registers devices and issues tokens, checks the
// `key` signature of every other request, and answers brands, shows, videos and EPG entries from
// the catalog, filtered, sorted and limited as the query says.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class ContentApi {

    /** Seconds a signature's timestamp may differ from the server clock and still be accepted. */
    private static final int WINDOW = 30;
    /** Farther than WINDOW but within this, a signature of a known device is only out of date. */
    private static final int STALE_WINDOW = 3600;

    private final StubServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    ContentApi(StubServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("devices") && exchange.getRequestMethod().equals("POST")) {
            JsonNode device = server.mapper.readTree(body);
            if (device == null || device.path("app").path("id").asText().isEmpty()) {
                server.sendJson(exchange, 400, "{\"error\":\"DeviceInvalid\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            server.sendJson(exchange, 200, envelope(server.mapper.createObjectNode().put("id", token)));
            return;
        }
        String refusal = checkKey(exchange, body.length == 0 ? null : new String(body, StandardCharsets.UTF_8));
        if (refusal != null) {
            exchange.getResponseHeaders().set("timestamp", String.valueOf(now()));
            server.sendJson(exchange, 401, "{\"error\":\"" + refusal + "\"}");
            return;
        }
        Map<String, String> q = StubServer.query(exchange);
        String[] parts = path.split("/");
        JsonNode result;
        if (path.equals("getServices")) {
            result = server.mapper.createArrayNode();
        } else if (path.equals("brands")) {
            result = page(list("brands", b -> true, null), q, this::brand);
        } else if (path.equals("epg/now")) {
            result = page(nowOnAir(q.get("brand")), q, e -> e);
        } else if (path.equals("recent/videos") || path.equals("recent/highlights")) {
            boolean highlights = path.endsWith("highlights");
            result = page(list("videos", v -> (!highlights || v.path("highlight").asBoolean())
                    && matches(q.get("brand"), brandOf(v)), byAirdate().reversed()), q, this::video);
        } else if (path.equals("videos")) {
            result = page(list("videos", videoFilter(q), sort(q.get("sortBy"), q.get("sortAscending"))), q, this::video);
        } else if (path.equals("recent/tvshows")) {
            result = page(list("shows", s -> matches(q.get("brand"), s.path("brand").asText()),
                    Comparator.comparingLong(this::latestAirdate).reversed()), q, this::show);
        } else if (path.equals("tvshows")) {
            result = page(list("shows", s -> matches(q.get("brand"), s.path("brand").asText())
                    && contains(q.get("search"), s.path("title").asText(), s.path("description").asText()),
                    Comparator.comparing(s -> s.path("title").asText())), q, this::show);
        } else if (parts.length == 2 && parts[0].equals("videos") && find("videos", parts[1]) != null) {
            result = video(find("videos", parts[1]));
        } else if (parts.length == 2 && parts[0].equals("tvshows") && find("shows", parts[1]) != null) {
            result = show(find("shows", parts[1]));
        } else {
            server.sendJson(exchange, 404, "{\"error\":\"NotFound\"}");
            return;
        }
        server.sendJson(exchange, 200, envelope(result));
    }

    private long now() {
        return System.currentTimeMillis() + Long.getLong(StubServer.CLOCK_SHIFT, 0);
    }

    /**
     * Recomputes the key as the app's signer does, for each device token issued and each second
     * near the server clock. Returns null when it matches, else the refusal the client acts on.
     */
    private String checkKey(HttpExchange exchange, String body) {
        String key = exchange.getRequestHeaders().getFirst("key");
        String raw = exchange.getRequestURI().getRawQuery();
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI().getRawPath() + (raw == null ? "" : "?" + raw);
        String bodyHash = body == null ? "" : sha256(body);
        long seconds = now() / 1000;
        for (int d = 0; key != null && d <= STALE_WINDOW; d++) {
            for (String token : tokens) {
                for (long ts : new long[] {seconds - d, seconds + d}) {
                    String stage1 = token + server.credential("appKey") + ts + exchange.getRequestMethod() + url + bodyHash;
                    if (key.equals(sha256(token + server.credential("appSecret") + ts + sha256(stage1)))) {
                        return d <= WINDOW ? null : "KeyExpired";
                    }
                }
            }
        }
        return "DeviceIdInvalid";
    }

    private static String sha256(String input) {
        return StubServer.hex("SHA-256", input.toLowerCase(Locale.ENGLISH));
    }

    private ObjectNode envelope(JsonNode response) {
        ObjectNode envelope = server.mapper.createObjectNode();
        envelope.set("response", response);
        return envelope;
    }

    private ObjectNode page(List<JsonNode> items, Map<String, String> q, java.util.function.Function<JsonNode, JsonNode> shape) {
        ObjectNode page = server.mapper.createObjectNode().put("totalCount", items.size());
        ArrayNode data = page.putArray("data");
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : Integer.MAX_VALUE;
        for (int i = 0; i < items.size() && i < limit; i++) {
            data.add(shape.apply(items.get(i)));
        }
        return page;
    }

    private List<JsonNode> list(String kind, Predicate<JsonNode> filter, Comparator<JsonNode> order) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode node : server.catalog.path(kind)) {
            if (filter.test(node)) {
                result.add(node);
            }
        }
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    private JsonNode find(String kind, String id) {
        List<JsonNode> found = list(kind, n -> n.path("id").asText().equals(id), null);
        return found.isEmpty() ? null : found.get(0);
    }

    private Predicate<JsonNode> videoFilter(Map<String, String> q) {
        long from = time(q.get("airdateFrom"), Long.MIN_VALUE);
        long to = time(q.get("airdateTo"), Long.MAX_VALUE);
        return v -> matches(q.get("tvShowId"), v.path("show").asText())
                && matches(q.get("brand"), brandOf(v))
                && matches(q.get("subType"), v.path("subType").asText())
                && v.path("airdate").asLong() >= from && v.path("airdate").asLong() <= to
                && contains(q.get("search"), v.path("title").asText(), v.path("description").asText(),
                        find("shows", v.path("show").asText()).path("title").asText());
    }

    /** Accepts epoch seconds or an ISO date; a date as upper bound includes that whole day. */
    private static long time(String value, long fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        if (value.chars().allMatch(Character::isDigit)) {
            return Long.parseLong(value);
        }
        LocalDate day = LocalDate.parse(value.substring(0, 10));
        long start = day.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        return fallback == Long.MAX_VALUE ? start + 86399 : start;
    }

    private Comparator<JsonNode> sort(String sortBy, String ascending) {
        if (sortBy == null) {
            return null;
        }
        Comparator<JsonNode> order = sortBy.equals("title")
                ? Comparator.comparing(v -> v.path("title").asText()) : byAirdate();
        return "true".equals(ascending) ? order : order.reversed();
    }

    private static Comparator<JsonNode> byAirdate() {
        return Comparator.comparingLong(v -> v.path("airdate").asLong());
    }

    private long latestAirdate(JsonNode show) {
        long latest = 0;
        for (JsonNode v : list("videos", v -> v.path("show").asText().equals(show.path("id").asText()), null)) {
            latest = Math.max(latest, v.path("airdate").asLong());
        }
        return latest;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    private static boolean contains(String search, String... texts) {
        if (search == null) {
            return true;
        }
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private String brandOf(JsonNode video) {
        return find("shows", video.path("show").asText()).path("brand").asText();
    }

    /** The entry of each brand's daily schedule (UTC) that runs now; one brand if one is asked. */
    private List<JsonNode> nowOnAir(String brand) {
        List<JsonNode> result = new ArrayList<>();
        long nowSeconds = now() / 1000;
        long dayStart = nowSeconds - Math.floorMod(nowSeconds, 86400);
        for (Iterator<Map.Entry<String, JsonNode>> it = server.catalog.path("epg").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> schedule = it.next();
            if (!matches(brand, schedule.getKey())) {
                continue;
            }
            JsonNode slots = schedule.getValue();
            for (int i = 0; i < slots.size(); i++) {
                long start = dayStart + clock(slots.get(i));
                long end = i + 1 < slots.size() ? dayStart + clock(slots.get(i + 1)) : dayStart + 86400 + clock(slots.get(0));
                if (start <= nowSeconds && nowSeconds < end) {
                    JsonNode slot = slots.get(i);
                    ObjectNode entry = server.mapper.createObjectNode()
                            .put("id", slot.path("show").asText() + "-" + start)
                            .put("title", slot.path("title").asText())
                            .put("startTime", start).put("endTime", end);
                    entry.putArray("images").add(image(slot.path("show").asText() + "-cover", "cover"));
                    entry.putObject("tvShow").put("title", find("shows", slot.path("show").asText()).path("title").asText());
                    result.add(entry);
                }
            }
        }
        return result;
    }

    private static long clock(JsonNode slot) {
        String[] hm = slot.path("at").asText().split(":");
        return Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L;
    }

    private ObjectNode image(String id, String subType) {
        return server.mapper.createObjectNode().put("id", id).put("subType", subType)
                .put("url", StubServer.BASE + "/img/" + URLEncoder.encode(id, StandardCharsets.UTF_8));
    }

    private JsonNode brand(JsonNode b) {
        ObjectNode brand = server.mapper.createObjectNode()
                .put("id", b.path("id").asText()).put("title", b.path("title").asText());
        brand.set("image", image(b.path("id").asText() + "-logo", "Logo"));
        return brand;
    }

    private JsonNode show(JsonNode s) {
        String id = s.path("id").asText();
        ObjectNode show = server.mapper.createObjectNode().put("id", id).put("brand", s.path("brand").asText());
        show.putObject("titles").put("default", s.path("title").asText());
        show.putObject("descriptions").put("default", s.path("description").asText());
        show.putArray("images").add(image(id + "-teaser", "Teaser")).add(image(id + "-cover", "Cover Big"));
        return show;
    }

    private JsonNode video(JsonNode v) {
        String id = v.path("id").asText();
        JsonNode s = find("shows", v.path("show").asText());
        ObjectNode video = server.mapper.createObjectNode().put("id", id)
                .put("clipId", v.path("clipId").asText()).put("duration", v.path("duration").asLong());
        video.putObject("titles").put("default", v.path("title").asText());
        video.putObject("descriptions").put("default", v.path("description").asText());
        ObjectNode show = video.putObject("tvShow").put("id", s.path("id").asText()).put("brand", s.path("brand").asText());
        show.putObject("titles").put("default", s.path("title").asText());
        video.putArray("images").add(image(id + "-teaser", "Teaser"));
        video.put("webExclusive", v.path("webExclusive").asBoolean()).put("subType", v.path("subType").asText())
                .put("copyright", v.path("copyright").asText()).put("productPlacement", v.path("productPlacement").asBoolean());
        video.putObject("episode").putArray("airdates").addObject()
                .put("brand", s.path("brand").asText()).put("date", v.path("airdate").asLong());
        return video;
    }
}

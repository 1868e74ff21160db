// Stand-in for the playback-source service (paths under /mds/): VOD source ids, server ids and
// stream URLs with Widevine data for the catalog's clips (/mds/vod), and live stream URLs
// (/mds/live). It checks the access token, client name and the clients' hashes, and answers
// {"error_code": N} on a bad one.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

class PlaybackSources {

    private static final int INVALID_AUTH_TOKEN = 3000;
    private static final int INVALID_CLIENT_NAME = 3001;
    private static final int MISSING_CLIENT_LOCATION = 2003;
    private static final int INVALID_CLIENT_KEY = 15;
    private static final int INVALID_SERVER_KEY = 16;
    private static final int INVALID_SOURCE_ID = 17;
    /** The source id of the Widevine-protected DASH stream; 6 is the plain one. */
    private static final int WIDEVINE_SOURCE = 14;
    /** Clients that have no client id of their own hash the word "null" in its place. */
    private static final String NO_CLIENT_ID = "null";

    private final StubServer server;

    PlaybackSources(StubServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        String salt = server.credential("salt");
        String token = server.credential("accessToken");
        if (!token.equals(q.get("access_token"))) {
            error(exchange, INVALID_AUTH_TOKEN);
        } else if (path.startsWith("vod")) {
            vod(exchange, path, q, salt, token);
        } else if (path.equals("live/getprotocols") || path.equals("live/geturls")) {
            live(exchange, path, q, salt, token);
        } else {
            server.sendJson(exchange, 404, "{\"error_code\":" + INVALID_SOURCE_ID + "}");
        }
    }

    private void vod(HttpExchange exchange, String path, Map<String, String> q, String salt, String token)
            throws IOException {
        String clientName = server.credential("clientName");
        if (!clientName.equals(q.get("client_name"))) {
            error(exchange, INVALID_CLIENT_NAME);
            return;
        }
        String[] parts = path.split("/");
        String clipId = parts.length > 1 ? parts[1] : q.get("ids");
        JsonNode clip = null;
        for (JsonNode video : server.catalog.path("videos")) {
            if (video.path("clipId").asText().equals(clipId)) {
                clip = video;
            }
        }
        if (clip == null) {
            error(exchange, INVALID_SOURCE_ID);
            return;
        }
        String serverId = "edge-" + (1 + Math.floorMod(clipId.hashCode(), 3));
        if (parts.length == 1) {
            ObjectNode entry = server.mapper.createObjectNode().put("id", Long.parseLong(clipId));
            ArrayNode sources = entry.putArray("sources");
            for (JsonNode id : clip.path("sources")) {
                sources.addObject().put("id", id.asInt());
            }
            server.sendJson(exchange, 200, server.mapper.createArrayNode().add(entry));
        } else if (parts.length == 3 && parts[2].equals("sources")) {
            String expected = salt.substring(0, 2)
                    + sha1(clipId + salt + token + NO_CLIENT_ID + salt + clientName);
            if (!expected.equals(q.get("client_id"))) {
                error(exchange, INVALID_CLIENT_KEY);
            } else {
                server.sendJson(exchange, 200, server.mapper.createObjectNode().put("server_id", serverId));
            }
        } else if (parts.length == 4 && parts[2].equals("sources") && parts[3].equals("url")) {
            String ids = String.valueOf(q.get("source_ids"));
            String expected = salt.substring(0, 2) + sha1(salt + clipId + token + q.get("server_id")
                    + NO_CLIENT_ID + ids + salt + clientName);
            if (!expected.equals(q.get("client_id"))) {
                error(exchange, INVALID_CLIENT_KEY);
                return;
            } else if (!serverId.equals(q.get("server_id"))) {
                error(exchange, INVALID_SERVER_KEY);
                return;
            }
            ObjectNode answer = server.mapper.createObjectNode().put("status_code", 0);
            ArrayNode sources = answer.putArray("sources");
            boolean widevine = false;
            for (String id : ids.split(",")) {
                boolean offered = false;
                for (JsonNode source : clip.path("sources")) {
                    offered |= source.asText().equals(id);
                }
                if (!offered) {
                    error(exchange, INVALID_SOURCE_ID);
                    return;
                }
                sources.addObject().put("id", Integer.parseInt(id))
                        .put("url", StubServer.BASE + "/dash/" + clipId + "-" + id + ".mpd");
                widevine |= Integer.parseInt(id) == WIDEVINE_SOURCE;
            }
            if (widevine) {
                answer.putObject("drm").put("type", "widevine")
                        .put("licenseAcquisitionUrl", StubServer.BASE + "/drm/widevine")
                        .put("token", sha1(clipId + serverId + salt).substring(0, 24));
            }
            server.sendJson(exchange, 200, answer);
        } else {
            error(exchange, INVALID_SOURCE_ID);
        }
    }

    private void live(HttpExchange exchange, String path, Map<String, String> q, String salt, String token)
            throws IOException {
        String property = q.get("property_name");
        String location = q.get("client_location");
        boolean known = false;
        for (JsonNode name : server.catalog.path("live")) {
            known |= name.asText().equals(property);
        }
        if (!known) {
            error(exchange, INVALID_SOURCE_ID);
            return;
        } else if (location == null || location.isEmpty()) {
            error(exchange, MISSING_CLIENT_LOCATION);
            return;
        }
        String serverToken = sha1(property + location + salt + token).substring(0, 20);
        if (path.endsWith("getprotocols")) {
            if (!(salt.substring(0, 2) + sha1(property + salt + token + location)).equals(q.get("client_token"))) {
                error(exchange, INVALID_CLIENT_KEY);
            } else {
                server.sendJson(exchange, 200, server.mapper.createObjectNode().put("server_token", serverToken));
            }
            return;
        }
        String protocols = String.valueOf(q.get("protocols"));
        if (!(salt.substring(0, 2) + sha1(property + salt + token + q.get("server_token") + location + protocols))
                .equals(q.get("client_token"))) {
            error(exchange, INVALID_CLIENT_KEY);
        } else if (!serverToken.equals(q.get("server_token"))) {
            error(exchange, INVALID_SERVER_KEY);
        } else {
            ObjectNode answer = server.mapper.createObjectNode();
            ObjectNode dash = answer.putObject("urls").putObject("dash");
            if (protocols.contains("dash:widevine")) {
                ObjectNode widevine = dash.putObject("widevine").put("url", StubServer.BASE + "/dash/live-" + property + ".mpd");
                widevine.putObject("drm").put("licenseAcquisitionUrl", StubServer.BASE + "/drm/widevine")
                        .put("token", sha1(serverToken + salt).substring(0, 24))
                        .put("appCertificateUrl", StubServer.BASE + "/drm/certificate");
            }
            server.sendJson(exchange, 200, answer);
        }
    }

    private void error(HttpExchange exchange, int code) throws IOException {
        server.sendJson(exchange, 403, "{\"error_code\":" + code + "}");
    }

    private static String sha1(String input) {
        return StubServer.hex("SHA-1", input);
    }
}

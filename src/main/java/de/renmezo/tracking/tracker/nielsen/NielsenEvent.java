package de.renmezo.tracking.tracker.nielsen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call for the Nielsen SDK, by type: 0 play (channel data), 1 metadata, 2 playhead, 3 stop.
 * An end is sent as a stop.
 */
public class NielsenEvent {
    public final int type;
    public final long position;
    private final String name;
    private final JSONObject json;

    private NielsenEvent(int type, String name, long position, JSONObject json) {
        this.type = type;
        this.name = name;
        this.position = position;
        this.json = json;
    }

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static JSONObject json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so the factory methods need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    static NielsenEvent createLive(String channel) {
        return new NielsenEvent(0, "live", 0, json("channelName", channel));
    }

    static NielsenEvent createContent(String assetId, String program, String title, String length, boolean fullEpisode,
                                      String deviceId, String channel, String appVersion, String contentUrl) {
        // fullEpisode becomes "y" or "n". A null argument may leave its key out of the JSON.
        return new NielsenEvent(1, "content", 0, json("type", "content", "assetid", assetId, "program", program,
                "title", title, "length", length, "isfullepisode", fullEpisode ? "y" : "n", "deviceid", deviceId,
                "channelName", channel, "appversion", appVersion, "contenturl", contentUrl));
    }

    static NielsenEvent createAd(String segment, int adType, String length, String assetId, String contentUrl) {
        return new NielsenEvent(1, "ad", 0, json("type", segment, "adtype", Integer.toString(adType),
                "length", length, "assetid", assetId, "contenturl", contentUrl));
    }

    /**
     * Only playhead events carry a position; all other events use 0.
     */
    static NielsenEvent createPlayhead(int position, boolean live) {
        return new NielsenEvent(2, live ? "live playhead" : "playhead", position, null);
    }

    static NielsenEvent createStop(boolean live) {
        return new NielsenEvent(3, live ? "live stop" : "stop", 0, null);
    }

    /**
     * Same type 3 as a stop. Only the name, seen in toString, tells the two apart.
     */
    static NielsenEvent createEnd(boolean live) {
        return new NielsenEvent(3, live ? "live end" : "end", 0, null);
    }

    public String getData() {
        // Null for playhead, stop and end events, which carry no JSON.
        return json == null ? null : json.toString();
    }

    public String getMetadata() {
        return getData();
    }

    @Override
    public String toString() {
        // For example, a non-live playhead at 42 reads "playhead 42".
        return name + (type == 2 ? " " + position : "") + (json == null ? "" : " " + json);
    }
}

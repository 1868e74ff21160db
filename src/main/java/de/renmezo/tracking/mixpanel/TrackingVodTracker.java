/*
 * Turns generic tracking calls into three video analytics events. track accepts only event-type
 * calls, picks the handler by key, and copies values out of the data map by fixed key names into
 * handler parameters. Each handler then sends one named event, mostly replacing null values with
 * "undefined", and two of them also update super or people properties through the inherited
 * BaseTracking methods. The only state is a running view counter.
 */
package de.renmezo.tracking.mixpanel;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.properties.PropertyProvider;
import de.renmezo.tracking.support.ChannelNameMapper;
import de.renmezo.tracking.support.EventParams;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TrackingListener so a tracking dispatcher can call track with a host, type, key and
 * data maps; host, dataList and the property provider are not read here.
 */
public class TrackingVodTracker extends BaseTracking implements TrackingListener {
    /**
     * Counts content-view-started events for the life of this tracker instance; the first such
     * event reports Index "1", the second "2". Initiated and finished events leave it alone.
     */
    private int viewIndex = 0;

    /**
     * Sends the initiated event with four properties; each missing clip, format or title value
     * becomes "undefined".
     */
    private void trackVideoViewInitiated(String clipId, String formatName, String videoTitle, String provider) {
        Map<String, String> params = new HashMap<>();
        params.put("Content clip ID", clipId == null ? "undefined" : clipId);
        params.put("Content format name", formatName == null ? "undefined" : formatName);
        params.put("Content video title", videoTitle == null ? "undefined" : videoTitle);
        // The channel name has no fallback: a null provider stays null, and known short codes are
        // rewritten by ChannelNameMapper.
        params.put("Channel name", ChannelNameMapper.mapChannelName(provider));
        trackEvent("[Action] Video view initiated", params);
    }

    /**
     * Sets the people properties first (last format, last video, and the current date as ISO
     * text), then the orientation super property without a fallback, so it may be null, then the
     * event itself. The index is incremented before it is added.
     */
    private void trackVideoContentViewStarted(String clipId, String formatName, String formatId, String videoTitle,
                                              String videoKind, String videoGenre, String navOrigin,
                                              String orientation, String chromecastConnected) {
        // set people properties
        setPeopleProperties(new EventParams.Builder()
                .add("Last format viewed", formatName != null ? formatName : "undefined")
                .add("Last video viewed", videoTitle != null ? videoTitle : "undefined")
                .add("Date of last video view", MixpanelTracker.formatIsoDate(new Date()))
                .build());

        // update super properties
        updateSuperProperties(new EventParams.Builder()
                .add("Device orientation", orientation)
                .build());

        // track event
        trackEvent("[Action] Video content view started", new EventParams.Builder()
                .addWithFallback("Device orientation", orientation, "undefined")
                .addWithFallback("Content format name", formatName, "undefined")
                .addWithFallback("Content format ID", formatId, "undefined")
                .addWithFallback("Content video title", videoTitle, "undefined")
                .addWithFallback("Content video kind", videoKind, "undefined")
                .addWithFallback("Content video genre", videoGenre, "undefined")
                .addWithFallback("Content clip ID", clipId, "undefined")
                .addWithFallback("Navigation origin to video", navOrigin, "undefined")
                .addWithFallback("Index", Integer.toString(++viewIndex), "undefined")
                .addWithFallback("Chromecast connected", chromecastConnected, "undefined")
                .build()
        );
    }

    /**
     * All parameters are Strings passed by position, and the order differs from
     * trackVideoContentViewStarted (clip ID comes fourth here), so a swapped argument still
     * compiles and silently mislabels a property.
     */
    private void trackFinishedWatchingVideo(String formatName, String formatId, String videoTitle, String clipId,
                                            String videoKind, String videoGenre, String orientation,
                                            String videoLength, String adsViewTime, String prerollTime,
                                            String midRollTime, String postrollTime, String playerViewTime,
                                            String fullVodTime, String countingTime, String playerViewToVideLenRatio,
                                            String pauseClickCount, String seekClickCount, String autoplay,
                                            String aiCount, String sponsorsCount, String subeventArrayCount,
                                            String subeventLast) {
        // update super properties
        updateSuperProperties(new EventParams.Builder()
                .add("Device orientation", orientation)
                .build());

        // track event
        trackEvent("[Action] Finished watching video", new EventParams.Builder()
                        .addWithFallback("Content format name", formatName, "undefined")
                        .addWithFallback("Content format ID", formatId, "undefined")
                        .addWithFallback("Content video title", videoTitle, "undefined")
                        .addWithFallback("Content clip ID", clipId, "undefined")
                        .addWithFallback("Content video kind", videoKind, "undefined")
                        .addWithFallback("Content video genre", videoGenre, "undefined")
                        .addWithFallback("Content video length (s)", videoLength, "undefined")
                        .addWithFallback("Total ads view time (s)", adsViewTime, "undefined")
                        .addWithFallback("Total preroll view time (s)", prerollTime, "undefined")
                        .addWithFallback("Total midroll view time (s)", midRollTime, "undefined")
                        .addWithFallback("Total postroll view time (s)", postrollTime, "undefined")
                        .addWithFallback("Total content view time (s)", playerViewTime, "undefined")
                        .addWithFallback("Total overall VoD time (s)", fullVodTime, "undefined")
                        .addWithFallback("Total VoD player open time (s)", countingTime, "undefined")
                        .addWithFallback("View time to content length ratio (%)", playerViewToVideLenRatio, "undefined")
                        .addWithFallback("View pause used times", pauseClickCount, "undefined")
                        .addWithFallback("View seek used times", seekClickCount, "undefined")
                        .addWithFallback("Autostart", autoplay, "undefined")
                        .addWithFallback("AI count", aiCount, "undefined")
                        .addWithFallback("Sponsors count", sponsorsCount, "undefined")
                        .addWithFallback("Subevent array", subeventArrayCount, "undefined")
                        .addWithFallback("Subevent last", subeventLast, "undefined")
                        .build()
        );
    }

    @Override
    public String getName() {
        // Constant listener name, independent of the tracked data.
        return "TrackingVOD";
    }

    @Override
    public void track(String host,
                      TrackingTypes.TrackingType type, String key, Map<String, String> data,
                      Map<String, List<String>> dataList,
                      PropertyProvider globalPropertyProvider) {
        // Calls of any other type, and event keys other than the three below, are ignored without
        // effect.
        if (type == TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT) {
            // key must be non-null because equals is called on it, and data must be non-null once
            // a key matches; absent map entries arrive as null and mostly turn into "undefined"
            // downstream.
            if (key.equals("VideoViewInitiatedKey")) {
                trackVideoViewInitiated(data.get("ClipIdKey"),
                        data.get("ContentFormatNameKey"),
                        data.get("ContentVideoTitleKey"),
                        data.get("ProviderKey"));
            } else if (key.equals("VideoContentViewInitiatedKey")) {
                // The navigation origin is read from the "FromConnect" entry and the format ID
                // from "FormatNameId".
                trackVideoContentViewStarted(data.get("ClipIdKey"),
                        data.get("ContentFormatNameKey"),
                        data.get("FormatNameId"),
                        data.get("ContentVideoTitleKey"),
                        data.get("VideoKind"),
                        data.get("VideoGenre"),
                        data.get("FromConnect"),
                        data.get("Orientation"),
                        data.get("ChromecastConnected"));
            } else if (key.equals("FinishedWatchingVideoKey")) {
                // From the video length onward, each data key equals the outgoing property name,
                // so those values pass through under the same label.
                trackFinishedWatchingVideo(data.get("ContentFormatNameKey"),
                        data.get("FormatNameId"),
                        data.get("ContentVideoTitleKey"),
                        data.get("ClipIdKey"),
                        data.get("VideoKind"),
                        data.get("VideoGenre"),
                        data.get("Orientation"),
                        data.get("Content video length (s)"),
                        data.get("Total ads view time (s)"),
                        data.get("Total preroll view time (s)"),
                        data.get("Total midroll view time (s)"),
                        data.get("Total postroll view time (s)"),
                        data.get("Total content view time (s)"),
                        data.get("Total overall VoD time (s)"),
                        data.get("Total VoD player open time (s)"),
                        data.get("View time to content length ratio (%)"),
                        data.get("View pause used times"),
                        data.get("View seek used times"),
                        data.get("Autostart"),
                        data.get("AI count"),
                        data.get("Sponsors count"),
                        data.get("Subevent array"),
                        data.get("Subevent last"));
            }
        }
    }
}

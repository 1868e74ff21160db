/*
 * Builds an AnalyticsEvent from an event name, the session metadata and the values the tracker has
 * stored. The two shorter overloads fill in null page, scope and message and then -1 for the error
 * rate, so every call ends in the eleven-argument version. That version fills a map of numbered
 * custom dimensions, substituting "Not set" or "not set" for missing strings. It also fills a map
 * of numbered custom metrics, some of which appear only for the names "Video Start", "Ad Start"
 * and "Lifecycle Abort". Finally it derives a page key and a site key from the metadata and
 * creates the event with them, both maps and a value of 0.
 */
package de.renmezo.tracking.tracker.analytics;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.renmezo.tracking.model.VideoSessionConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventBuilder {

    public static AnalyticsEvent buildEvent(@NonNull String method,
                                            @NonNull VideoSessionConfig metadata,
                                            int position,
                                            int duration,
                                            String sourceProvider,
                                            String clipId,
                                            String embedMode) {
        return buildEvent(method, metadata, position, duration, sourceProvider, clipId, embedMode, null, null, null);
    }

    public static AnalyticsEvent buildEvent(@NonNull String method,
                                            @NonNull VideoSessionConfig metadata,
                                            int position,
                                            int duration,
                                            String sourceProvider,
                                            String clipId,
                                            String embedMode,
                                            String page,
                                            String scope,
                                            String message) {
        // -1 is the sentinel the full overload checks to leave dimension 38 out.
        return buildEvent(method, metadata, position, duration, sourceProvider, clipId, embedMode, -1, page, scope, message);
    }

    public static AnalyticsEvent buildEvent(@NonNull String method,
                                            @NonNull VideoSessionConfig metadata,
                                            int position,
                                            int length,
                                            String sourceProvider,
                                            String clipId,
                                            String embedMode,
                                            double errorrate,
                                            String page,
                                            String scope,
                                            String message) {
        // Keys are custom dimension indices; a key that is never put is not sent. Being a HashMap,
        // the order in which the sender walks it is unspecified.
        Map<Integer, String> dimensions = new HashMap<>();
        dimensions.put(1, metadata.getChannel() != null ? metadata.getChannel() : "Not set");
        dimensions.put(2, metadata.getSeries() != null ? metadata.getSeries() : "Not set");
        dimensions.put(3, metadata.getGenre() != null ? metadata.getGenre() : "Not set");
        dimensions.put(4, metadata.getContentType() != null ? metadata.getContentType() : "Not set");
        dimensions.put(5, metadata.getProvider() != null ? metadata.getProvider() : "Not set");
        dimensions.put(6, metadata.getCategory() != null ? metadata.getCategory() : "Not set");
        // Booleans are sent as "1" or "0".
        dimensions.put(7, metadata.isAutoPlay() ? "1" : "0");
        dimensions.put(8, metadata.isTrailer() ? "1" : "0");

        // Page is written only for "Ad Start" and only when non-null, with no fallback.
        if (page != null && method.equals("Ad Start"))
            dimensions.put(10, page);

        dimensions.put(11, metadata.getPlayerName() != null ? metadata.getPlayerName() : "Not set");

        // Dimension 12 stays "no" unless all three indices differ from -1; break 2, ad 0, total 3
        // gives "yes_2|0|3".
        String midrollstate = "no";
        int breakIndex = metadata.getAdBreakIndex();
        int adIndex = metadata.getAdIndex();
        int totalAds = metadata.getTotalAds();
        if (breakIndex != -1 && adIndex != -1 && totalAds != -1)
            midrollstate = "yes_" + breakIndex + "|" + adIndex + "|" + totalAds;

        dimensions.put(12, midrollstate);

        // Dimension 13 exists only on "Lifecycle Abort" hits and dimension 14 only on "Ad Start"
        // hits, each falling back to "Not set".
        if (method.equals("Lifecycle Abort"))
            dimensions.put(13, message == null ? "Not set" : message);
        if (method.equals("Ad Start"))
            dimensions.put(14, scope == null ? "Not set" : scope);

        // With no audio language, dimension 27 is left out entirely.
        if (metadata.getAudioLanguage() != null) {
            dimensions.put(27, metadata.getAudioLanguage() != null ? metadata.getAudioLanguage() : "Not set");
        }

        // Exact comparison with the -1 sentinel; a rate of 0.25 is written as "0.25".
        if (errorrate != -1)
            dimensions.put(38, Double.toString(errorrate));

        dimensions.put(40, metadata.getLifecycleId() != null ? metadata.getLifecycleId() : "Not set");

        // Width_height is used only when the height is above 1, so 1280 by 720 gives "1280_720"; a
        // height of 0 or 1 keeps "1_1".
        String dimension = "1_1";
        if (metadata.getVideoHeight() > 1)
            dimension = metadata.getVideoWidth() + "_" + metadata.getVideoHeight();

        dimensions.put(41, dimension);

        dimensions.put(42, metadata.isHdEnabled() ? "On" : "Off");

        // These three come from the tracker's arguments, not the metadata, and fall back to
        // lowercase "not set".
        if (clipId != null)
            dimensions.put(43, clipId);
        else
            dimensions.put(43, "not set");

        if (sourceProvider != null)
            dimensions.put(44, sourceProvider);
        else
            dimensions.put(44, "not set");

        if (embedMode != null)
            dimensions.put(48, embedMode);
        else dimensions.put(48, "not set");

        // Three states: null gives "not set", TRUE gives "1" and FALSE gives "0".
        String drmEnabled = metadata.getDrmEnabled() == null ? "not set" : (metadata.getDrmEnabled().equals(Boolean.TRUE) ? "1" : "0");
        dimensions.put(51, drmEnabled);


        Map<Integer, Float> metrics = new HashMap<>();
        // Live sessions get no position (metric 1) and no metadata length (metric 3), and "Ad
        // Start" hits also omit metric 3. Metric 2, the length argument, is always present.
        if (!metadata.isLive()) {
            metrics.put(1, (float) position);
            if (!method.equals("Ad Start")) {
                metrics.put(3, (float) metadata.getLength());
            }
        }
        metrics.put(2, (float) length);

        // Counter metrics set to 1: metric 4 on every "Video Start" plus metric 16 without
        // autoplay, metric 5 on "Ad Start", and metric 13 on "Lifecycle Abort".
        if (method.equals("Video Start")) {
            metrics.put(4, 1f);
            if (!metadata.isAutoPlay()) {
                metrics.put(16, 1f);
            }
        }
        if (method.equals("Ad Start")) {
            metrics.put(5, 1f);
        }
        if (method.equals("Lifecycle Abort")) {
            metrics.put(13, 1f);
        }

        final String pageKey = formatPageKey(metadata);
        final String siteKey = formatSiteKey(metadata);
        return new AnalyticsEvent(method, pageKey, siteKey, 0, dimensions, metrics);
    }

    private static String formatPageKey(VideoSessionConfig metadata) {
        // A null content type or genre is printed as "null" by %s, unlike the "Not set" fallbacks
        // elsewhere; content type A and genre B give "A_B".
        return String.format(Locale.GERMAN, "%s_%s", metadata.getContentType(), metadata.getGenre());
    }

    private static String formatSiteKey(VideoSessionConfig metadata) {
        // Uses the metadata's clip id, not the clipId argument, joined by "/" with series, genre,
        // content type and provider, then "_" and the category, so the values c, s, g, t, p and k
        // give "c/s/g/t/p_k".
        final String id = TextUtils.join("/",
                new String[]{metadata.getClipId() != null ? metadata.getClipId() : "Not set",
                             metadata.getSeries() != null ? metadata.getSeries() : "Not set",
                             metadata.getGenre() != null ? metadata.getGenre() : "Not set",
                             metadata.getContentType() != null ? metadata.getContentType() : "Not set",
                             metadata.getProvider() != null ? metadata.getProvider() : "Not set" });
        return String.format(Locale.GERMAN, "%s_%s", id, metadata.getCategory() != null ? metadata.getCategory() : "Not set");
    }
}

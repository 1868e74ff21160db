/*
 * Builds MixpanelEvent objects whose property map combines session metadata with either ad fields
 * or playback fields, chosen by the event name. Every public factory ends in createFullEvent and
 * uses -1 to mark an unset number. An unset position or delta becomes the text "Not set", and an
 * unset duration falls back to the session length.
 */
package de.renmezo.tracking.tracker.mixpanel;

import androidx.annotation.NonNull;

import de.renmezo.tracking.model.VideoSessionConfig;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventBuilder {

    /**
     * Example: createEvent("Live TV Update", cfg, 120) gives Duration 120, while Position,
     * DeltaContentPerc and DeltaContentTime are all "Not set".
     */
    public static MixpanelEvent createEvent(@NonNull String action, VideoSessionConfig config,
                                            int elapsed) {
        // the elapsed time is reported as duration, the position stays unset
        return createDeltaEventWithDuration(action, config, -1, -1, -1, elapsed);
    }

    public static MixpanelEvent createDeltaEvent(@NonNull String action, VideoSessionConfig config,
                                                 int elapsed, double deltaPercent, int deltaSeconds) {
        return createFullEvent(action, config,
                elapsed, deltaPercent, deltaSeconds,
                null, null, null, -1);
    }

    public static MixpanelEvent createDeltaEventWithDuration(@NonNull String action, VideoSessionConfig config,
                                                             int elapsed,  double deltaPercent, int deltaSeconds,
                                                             int duration) {
        return createFullEvent(action, config,
                elapsed, deltaPercent, deltaSeconds,
                null, null, null, duration);
    }

    public static MixpanelEvent createFullEvent(@NonNull String action, VideoSessionConfig config,
                                                int elapsed, double deltaPercent, int deltaSeconds,
                                                String adid, String adposname, String adrollname,
                                                int duration) {

        // US locale uses a dot as decimal separator and a comma for grouping, with at most three
        // fraction digits: 5.12345 becomes "5.123" and 1234.5 becomes "1,234.5". The string is
        // built even when the ad branch never uses it.
        NumberFormat deltaFormat = NumberFormat.getInstance(Locale.US);
        deltaFormat.setMaximumFractionDigits(3);
        String deltaPercentFormatted = deltaFormat.format(deltaPercent);

        Map<String, Object> props = new HashMap<>();

        // Common properties
        props.put("LifecycleID", config.getLifecycleId());
        props.put("Brand", config.getChannel());
        props.put("ContentID", config.getCategory());
        props.put("ContentType", config.getContentType());
        props.put("UPC", config.getVideoType());

        // Only these three exact names get ad fields. Any other name, including other ad-like
        // names, takes the playback branch.
        boolean isAdEvent = "Ad Start".equals(action) || "Ad Complete".equals(action) || "Ad Opened".equals(action);
        if (isAdEvent) {
            // Ad-Video
            props.put("AdID", adid == null ? "Not set" : adid);
            props.put("AdPosName", adposname == null ? "Not set" : adposname);
            props.put("AdRollName", adrollname == null ? "Not set" : adrollname);
        } else {
            // Not Ad-Video
            props.put("ContentTitle", config.getProvider() != null ? config.getProvider() : "Not set");
            props.put("ShowTitle", config.getGenre() != null ? config.getGenre() : "Not set");
            props.put("EpisodeID", config.getCategory() != null ? config.getCategory() : "Not set");
            // Duration takes the caller's value or falls back to the length. The percentage goes
            // in as the formatted string, while the other numbers stay numeric.
            props.put("Duration", duration == -1 ? config.getLength() : duration);
            props.put("Position", elapsed != -1 ? elapsed : "Not set");
            props.put("DeltaContentPerc", deltaPercent != -1 ? deltaPercentFormatted : "Not set");
            props.put("DeltaContentTime", deltaSeconds != -1 ? deltaSeconds : "Not set");
            props.put("ContentIsWebEx", config.isTrailer());
            props.put("ShowID", config.getSessionId());
            // DeltaVoD is present only on "Video Start" events.
            if (action.equals("Video Start")) {
                props.put("DeltaVoD", 1);
            }
        }
        return new MixpanelEvent(action, props);
    }

    public static MixpanelEvent createAdEvent(@NonNull String action, VideoSessionConfig config,
                                              String adid, String adposname, String adrollname) {
        // The -1 position, delta and duration values have no effect here, because the ad branch
        // does not read them.
        return createFullEvent(action, config, -1, -1, -1, adid, adposname, adrollname, -1);
    }
}

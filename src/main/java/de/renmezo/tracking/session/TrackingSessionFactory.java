/*
 * Builds a tracking session. It creates a fresh id and stores it on the config as the lifecycle
 * id. Then it creates one tracker for each non-null backend setting (analytics, beacon, Nielsen)
 * and gives each the config. The trackers, in that order, go into a PlaybackTracker built with the
 * clip length. That tracker is wrapped in the PlayerEventForwarder the player reports to.
 */
package de.renmezo.tracking.session;

import android.content.Context;
import androidx.annotation.NonNull;

import de.renmezo.tracking.model.PlaybackTracker;
import de.renmezo.tracking.model.TrackingListener;
import de.renmezo.tracking.model.VideoSessionConfig;
import de.renmezo.tracking.tracker.TrackingEvent;
import de.renmezo.tracking.tracker.analytics.AnalyticsTracker;
import de.renmezo.tracking.tracker.mixpanel.BeaconSettings;
import de.renmezo.tracking.tracker.mixpanel.BeaconTracker;
import de.renmezo.tracking.tracker.nielsen.NielsenConfig;
import de.renmezo.tracking.tracker.nielsen.NielsenVideoTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TrackingSessionFactory {

    public static PlayerEventForwarder createSession(Context context, VideoSessionConfig config, BeaconSettings beaconSettings, TrackingEvent trackingEvent, NielsenConfig nielsenConfig) {
        // The id is set before any tracker receives the config below.
        String sessionId = newSessionId();
        config.setLifecycleId(sessionId);
        // Sized for the three optional backends. If all three settings are null, the list stays
        // empty and the PlaybackTracker is still created.
        List<TrackingListener> trackingListeners = new ArrayList<>(3);
        if (trackingEvent != null) {
            AnalyticsTracker localTracker = createAnalyticsTracker(context, trackingEvent);
            localTracker.setMetadata(config);
            trackingListeners.add(localTracker);
        }
        if (beaconSettings != null) {
            BeaconTracker beaconTracker = createBeaconTracker(context, beaconSettings);
            beaconTracker.setVideoSession(config);
            trackingListeners.add(beaconTracker);
        }
        if (nielsenConfig != null) {
            NielsenVideoTracker nielsenTracker = createNielsenTracker(context, nielsenConfig);
            nielsenTracker.setVideoSession(config);
            trackingListeners.add(nielsenTracker);
        }

        // The length comes from the config, so a live session passes -1 here.
        PlaybackTracker tracker = new PlaybackTracker(config.getLength(), trackingListeners);

        return new PlayerEventForwarder(tracker, config);
    }

    @NonNull
    private static AnalyticsTracker createAnalyticsTracker(Context context, TrackingEvent trackingEvent) {
        return new AnalyticsTracker(context, trackingEvent);
    }

    @NonNull
    private static BeaconTracker createBeaconTracker(Context context, BeaconSettings beaconSettings) {
        return new BeaconTracker(context, beaconSettings);
    }

    @NonNull
    private static NielsenVideoTracker createNielsenTracker(Context context, NielsenConfig nielsenConfig) {
        return new NielsenVideoTracker(context, nielsenConfig);
    }

    /**
     * A new random UUID string for each session.
     */
    private static String newSessionId() {
        return UUID.randomUUID().toString();
    }
}

/*
 * Turns player and ad callbacks from TrackingListener into Google Analytics event hits. Some
 * callbacks only store state: position, duration, source name, clip id and play mode; setMetadata
 * supplies the session metadata. Each callback that sends passes a fixed event name plus that
 * stored state to EventBuilder.buildEvent and hands the result to a GoogleAnalyticsSender built
 * from the TrackingEvent. setMetadata must run before any sending callback, because EventBuilder
 * dereferences the metadata and a null one throws NullPointerException. The second argument to
 * sendEvent is the hit's non-interaction flag.
 */
package de.renmezo.tracking.tracker.analytics;

import android.content.Context;
import androidx.annotation.NonNull;

import de.renmezo.tracking.model.TrackingListener;
import de.renmezo.tracking.model.VideoSessionConfig;
import de.renmezo.tracking.tracker.TrackingEvent;

public class AnalyticsTracker implements TrackingListener {

    /**
     * Whether a hit is actually sent or logged is decided inside the sender from the TrackingEvent
     * flags.
     */
    private final GoogleAnalyticsSender sender;
    /**
     * Null until setMetadata is called, and read again by every sending callback.
     */
    private VideoSessionConfig metadata;
    /**
     * Filled only by onVolume and forwarded as the position argument, which EventBuilder stores as
     * metric 1 for non-live content.
     */
    private int videoPosition;
    /**
     * Filled only by onSeekPosition and forwarded as the length argument, which becomes metric 2
     * on every hit.
     */
    private int videoDuration;
    /**
     * Set by onMessage; becomes dimension 44, or "not set" while null.
     */
    private String sourceName;
    /**
     * Set by onEvent; becomes dimension 43, or "not set" while null.
     */
    private String clipId;
    /**
     * Set by onPlayerInfo; becomes dimension 48 and also chooses the event name in onResume.
     */
    private String playMode;

    public AnalyticsTracker(Context context, TrackingEvent event) {
        this.sender = new GoogleAnalyticsSender(context, event);
    }

    /**
     * Indexes 0 to 10 each get their own name, and the flag picks Start or Completed. Any other
     * value, including negatives and 11 or more, falls to the default, so break 15 yields
     * "MidrollAd11 Start".
     */
    private String getMidrollEventName(int breakIndex, boolean start) {
        String message;
        if (start) {
            switch (breakIndex) {
                case 0:
                    message = "MidrollAd0 Start";
                    break;
                case 1:
                    message = "MidrollAd1 Start";
                    break;
                case 2:
                    message = "MidrollAd2 Start";
                    break;
                case 3:
                    message = "MidrollAd3 Start";
                    break;
                case 4:
                    message = "MidrollAd4 Start";
                    break;
                case 5:
                    message = "MidrollAd5 Start";
                    break;
                case 6:
                    message = "MidrollAd6 Start";
                    break;
                case 7:
                    message = "MidrollAd7 Start";
                    break;
                case 8:
                    message = "MidrollAd8 Start";
                    break;
                case 9:
                    message = "MidrollAd9 Start";
                    break;
                case 10:
                    message = "MidrollAd10 Start";
                    break;
                default:
                    message = "MidrollAd11 Start";
                    break;
            }
        } else {
            switch (breakIndex) {
                case 0:
                    message = "MidrollAd0 Completed";
                    break;
                case 1:
                    message = "MidrollAd1 Completed";
                    break;
                case 2:
                    message = "MidrollAd2 Completed";
                    break;
                case 3:
                    message = "MidrollAd3 Completed";
                    break;
                case 4:
                    message = "MidrollAd4 Completed";
                    break;
                case 5:
                    message = "MidrollAd5 Completed";
                    break;
                case 6:
                    message = "MidrollAd6 Completed";
                    break;
                case 7:
                    message = "MidrollAd7 Completed";
                    break;
                case 8:
                    message = "MidrollAd8 Completed";
                    break;
                case 9:
                    message = "MidrollAd9 Completed";
                    break;
                case 10:
                    message = "MidrollAd10 Completed";
                    break;
                default:
                    message = "MidrollAd11 Completed";
                    break;
            }
        }
        return message;
    }

    /**
     * Only exact multiples of ten from 20 to 90 match a case; every other value, such as 10, 25 or
     * 100, yields "Video 10%".
     */
    private String getVideoProgressName(int progress) {
        String message;
        switch (progress) {
            case 20:
                message = "Video 20%";
                break;
            case 30:
                message = "Video 30%";
                break;
            case 40:
                message = "Video 40%";
                break;
            case 50:
                message = "Video 50%";
                break;
            case 60:
                message = "Video 60%";
                break;
            case 70:
                message = "Video 70%";
                break;
            case 80:
                message = "Video 80%";
                break;
            case 90:
                message = "Video 90%";
                break;
            default:
                message = "Video 10%";
                break;
        }
        return message;
    }

    @Override
    public void onStart() {
        // The seven-argument overload leaves page, scope and message null and passes the -1
        // error-rate sentinel, so dimension 38 is left out.
        final AnalyticsEvent event = EventBuilder.buildEvent("Init", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onPosition(final int adBreakIndex) {
        // The index only chooses the event name; the break and ad indices in dimension 12 come
        // from the metadata.
        final AnalyticsEvent event = EventBuilder.buildEvent(getMidrollEventName(adBreakIndex, true), metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    /**
     * The reference is stored and read at each send, so if the object is changed later, later hits
     * carry those changes.
     */
    public void setMetadata(@NonNull final VideoSessionConfig metadata) {
        this.metadata = metadata;
    }

    @Override
    public void onEvent(String clipId) {
        this.clipId = clipId;
    }

    /**
     * Sends and stores nothing, as do onTimedMetric, onLoad, onAdPause, onReset and onRelease.
     */
    @Override
    public void onMetric(String label, String secondLabel, double value) {

    }

    @Override
    public void onDetailedMetric(String page, String scope, int bitrate, double errorrate) {
        // The name "Ad Start" makes EventBuilder add page as dimension 10, scope as dimension 14,
        // the error rate as dimension 38 unless it is -1, and metric 5, and omit metric 3; bitrate
        // is not passed on.
        final AnalyticsEvent event = EventBuilder.buildEvent("Ad Start", metadata, videoPosition, videoDuration, sourceName, clipId, playMode, errorrate, page, scope, null);
        sender.sendEvent(event,true);
    }

    @Override
    public void onPause() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Video Initial Play", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onDuration(final int adBreakIndex) {
        final AnalyticsEvent event = EventBuilder.buildEvent(getMidrollEventName(adBreakIndex, false), metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onMessage(final String source) {
        this.sourceName = source;
    }

    @Override
    public void onTimedMetric(String s, String secondLabel, double value) {

    }

    @Override
    public void onResume() {
        String startEvent = "Video Start";
        // Video Start goes out as an interactive hit, and the embedded variant as a
        // non-interaction hit.
        boolean nonInteractive = false;

        // Case-insensitive, so "Embedded" also matches; a null playMode does not match and keeps
        // the default name.
        if ("embedded".equalsIgnoreCase(playMode)) {
            startEvent = "Live Embedded Play";
            nonInteractive = true;
        }

        // Only the name "Video Start" makes EventBuilder add metric 4 and, without autoplay,
        // metric 16; the embedded name adds neither.
        final AnalyticsEvent event = EventBuilder.buildEvent(startEvent, metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event, nonInteractive);
    }

    @Override
    public void onBitrate(final int percent) {
        final AnalyticsEvent event = EventBuilder.buildEvent(getVideoProgressName(percent), metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onPlayerInfo(String embedMode) {
        this.playMode = embedMode;
    }

    @Override
    public void onComplete() {
        final AnalyticsEvent event = EventBuilder.buildEvent("PrerollAd0 Start", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onVolume(int volume) {
        this.videoPosition = volume;
    }

    @Override
    public void onEventDetail(String message) {
        // The name "Lifecycle Abort" makes EventBuilder write the message as dimension 13 ("Not
        // set" when null) and set metric 13 to 1.
        final AnalyticsEvent event = EventBuilder.buildEvent("Lifecycle Abort", metadata, videoPosition, videoDuration, sourceName, clipId, playMode, null, null, message);
        sender.sendEvent(event,true);
    }

    @Override
    public void onBuffering() {
        final AnalyticsEvent event = EventBuilder.buildEvent("PostrollAd0 Start", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onLoad(int progress) {

    }

    @Override
    public void onWarning(String message) {
        final AnalyticsEvent event = EventBuilder.buildEvent("Ad Error", metadata, videoPosition, videoDuration, sourceName, clipId, playMode, null, null, message);
        sender.sendEvent(event,true);
    }

    @Override
    public void onSkip() {
        final AnalyticsEvent event = EventBuilder.buildEvent("PrerollAd0 Completed", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onSeekPosition(int position) {
        this.videoDuration = position;
    }

    @Override
    public void onAdStart() {
        final AnalyticsEvent event = EventBuilder.buildEvent("PostrollAd0 Completed", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onAdEnd() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Video Completed", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        // Interactive, like the hits from onAdResume, onLive and onClose and the non-embedded case
        // of onResume; every other hit here is non-interaction.
        sender.sendEvent(event,false);
    }

    @Override
    public void onAdPause() {

    }

    @Override
    public void onAdResume() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Video Seek", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,false);
    }

    @Override
    public void onAdSkip() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Position Update", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onAdComplete() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Video Pause", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,true);
    }

    @Override
    public void onLive() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Video Resume", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,false);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onClose() {
        final AnalyticsEvent event = EventBuilder.buildEvent("Videostart Click", metadata, videoPosition, videoDuration, sourceName, clipId, playMode);
        sender.sendEvent(event,false);
    }
}

/*
 * Translates player callbacks into Nielsen events sent through one NielsenTracker. Player updates
 * carry live channel data or on-demand content metadata, and playhead events come from onVolume
 * and onLoad. Several callbacks send stop or end events, and some follow them with a fresh player
 * update. The last ad event from onDetailedMetric is kept and sent again on release, and
 * setVideoSession must be called before any callback that reads the session.
 */
package de.renmezo.tracking.tracker.nielsen;

import android.content.Context;
import androidx.annotation.NonNull;

import de.renmezo.tracking.model.TrackingListener;
import de.renmezo.tracking.model.VideoSessionConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NielsenVideoTracker implements TrackingListener {

    private final NielsenTracker tracker;
    /**
     * Both start at -1 so the first real value is not taken for a repeat; lastReportedTime holds
     * the last value onVolume reported.
     */
    private long lastReportedTime;
    private long lastReportedPosition;
    private VideoSessionConfig videoSession;
    private String id;
    private String type;
    private String title;
    /**
     * Last ad event built by onDetailedMetric; onRelease sends it again.
     */
    private NielsenEvent lastEvent;

    public NielsenVideoTracker(Context context, NielsenConfig config) {
        tracker = new NielsenTracker(context, config);
        lastReportedPosition = -1;
        lastReportedTime = -1;
    }

    /**
     * Returns the first run of non-hyphen characters after a hyphen, so "pre-mid-end" gives "mid".
     * Without a hyphen followed by text, as in "abc" or "abc-", the input comes back unchanged,
     * and null stays null.
     */
    private String extractSegment(String segmentPart) {
        String regex;
        Pattern pattern;
        Matcher matcher;

        if (null != segmentPart) {
            regex = "-([^-]+)";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(segmentPart);

            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return segmentPart;
    }

    /**
     * Live sessions send only the channel; on-demand sessions send content metadata with the
     * length as formatted text.
     */
    private void sendPlayerUpdate() {
        NielsenEvent ev;
        if (videoSession.isLive()) {
            ev = NielsenEvent.createLive(videoSession.getChannel());
        } else {
            // "#0.00" formats a length of 90 as "90.00", with a dot in any locale.
            final String formattedLength = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(videoSession.getLength());
            // send player update
            ev = NielsenEvent.createContent(
                    videoSession.getCategory(),
                    videoSession.getGenre(),
                    videoSession.getProvider(),
                    formattedLength,
                    false,
                    videoSession.getDeviceId(),
                    videoSession.getChannel(),
                    videoSession.getAppVersion(),
                    videoSession.getContentUrl());
        }
        tracker.track(ev);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPosition(int currentPosition) {

    }

    @Override
    public void onLoad(int duration) {
        // Only a value equal to lastReportedPosition is skipped, and the playhead is always sent
        // as not live.
        if (duration == lastReportedPosition) {
            return;
        }
        final NielsenEvent ev = NielsenEvent.createPlayhead(duration, false);
        tracker.track(ev);
    }

    @Override
    public void onWarning(String warning) {
        final NielsenEvent ev = NielsenEvent.createStop(videoSession.isLive());
        tracker.track(ev);
    }

    @Override
    public void onSkip() {
        sendPlayerUpdate();
    }

    @Override
    public void onSeekPosition(int position) {

    }

    @Override
    public void onAdStart() {

    }

    @Override
    public void onAdEnd() {

    }

    @Override
    public void onAdPause() {
        final NielsenEvent ev = NielsenEvent.createStop(videoSession.isLive());
        tracker.track(ev);
    }

    @Override
    public void onAdResume() {
    }

    @Override
    public void onAdSkip() {
    }

    @Override
    public void onAdComplete() {
        final NielsenEvent ev = NielsenEvent.createStop(videoSession.isLive());
        tracker.track(ev);
    }

    @Override
    public void onLive() {
        // The end event goes out before the player update; onPause and onRelease use the same
        // order.
        final NielsenEvent ev = NielsenEvent.createEnd(videoSession.isLive());
        tracker.track(ev);
        sendPlayerUpdate();
    }

    @Override
    public void onReset() {
        final NielsenEvent ev = NielsenEvent.createStop(videoSession.isLive());
        tracker.track(ev);
    }

    @Override
    public void onRelease() {
        final NielsenEvent ev = NielsenEvent.createEnd(videoSession.isLive());
        tracker.track(ev);
        sendPlayerUpdate();
        // Sends the last ad event again after the content update, if onDetailedMetric has run.
        if (lastEvent != null){
            tracker.track(lastEvent);
        }
    }

    @Override
    public void onClose() {
    }

    public void setVideoSession(@NonNull VideoSessionConfig videoSession) {
        this.videoSession = videoSession;
    }

    @Override
    public void onEvent(String id) {
        this.title = id;
    }

    @Override
    public void onMetric(String id, String adId, double value) {
    }

    @Override
    public void onDetailedMetric(String id, String adId, int type, double value) {
        // The value is formatted like the length, so 15 becomes "15.00", and the ad id is
        // shortened by extractSegment.
        final String formattedLength = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
        final NielsenEvent ev = NielsenEvent.createAd(extractSegment(adId), type, formattedLength, null, videoSession.getContentUrl());
        tracker.track(ev);
        // Kept for onRelease. onLoad(0) then reports playhead 0 unless 0 equals
        // lastReportedPosition.
        lastEvent = ev;
        onLoad(0);
    }

    @Override
    public void onPause() {
        final NielsenEvent ev = NielsenEvent.createEnd(videoSession.isLive());
        tracker.track(ev);
        sendPlayerUpdate();
    }

    @Override
    public void onDuration(int duration) {
        sendPlayerUpdate();
    }

    @Override
    public void onMessage(String message) {
        this.type = message;
    }

    @Override
    public void onTimedMetric(String id, String adId, double value) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onBitrate(int bitrate) {
    }

    @Override
    public void onPlayerInfo(String playerId) {
        this.id = playerId;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onVolume(int newVolume) {
        // A value equal to the last one is dropped. Live sessions report the current time in
        // seconds since the epoch instead of the value; on-demand sessions report the value
        // itself.
        if (newVolume == lastReportedTime){
            return;
        }
        lastReportedTime = newVolume;
        final NielsenEvent ev = videoSession.isLive() ? NielsenEvent.createPlayhead((int) (System.currentTimeMillis() / 1000L), videoSession.isLive()) : NielsenEvent.createPlayhead(newVolume, videoSession.isLive());
        tracker.track(ev);
    }

    @Override
    public void onEventDetail(String info) {
        final NielsenEvent ev = NielsenEvent.createStop(videoSession.isLive());
        tracker.track(ev);
    }

    @Override
    public void onBuffering() {

    }


}

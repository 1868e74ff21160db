/*
 * Turns player callbacks for one video session into Mixpanel events and people-profile updates,
 * with different events for live and on-demand sessions. Each onVolume call adds one to an elapsed
 * counter. updateReportInterval then sends an update event whenever that counter moves into a new
 * reporting bucket, and updateDeltas measures the gap since the previous update. Ad callbacks send
 * ad events and raise counters, onResume stamps start dates and collects brands and shows, and
 * onEventDetail or onWarning close live sessions. setVideoSession must be called before any
 * callback that reads the session, because the session is used without a null check.
 */
package de.renmezo.tracking.tracker.mixpanel;

import android.content.Context;

import de.renmezo.tracking.model.TrackingListener;
import de.renmezo.tracking.model.VideoSessionConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BeaconTracker implements TrackingListener {
	private final MixpanelClient mixpanel;
	private VideoSessionConfig videoSession;
	/**
	 * Gap measured by the last updateDeltas call. Later delta events reuse it until the next
	 * update, and both values are zero before the first one.
	 */
	private float deltaPercent;
	private int deltaSeconds;
	/**
	 * Number of onVolume calls so far; lastElapsed holds its value at the previous update, and
	 * setVideoSession resets neither.
	 */
	private int elapsed;
	private int lastElapsed;
	/**
	 * Bucket chosen by the previous updateReportInterval call. It starts at 0, which matches the
	 * bucket for counts below 15, so no update goes out before 15.
	 */
	private int reportInterval;
	/**
	 * Set by onPlayerInfo. While it is null or any value other than "embedded", isFullscreen
	 * reports true.
	 */
	private String playerInfo;

	public BeaconTracker(Context context, BeaconSettings settings) {
		mixpanel = new MixpanelClient(context, settings);
	}

	/**
	 * Maps the count to a bucket and sends one update each time the bucket changes: 15, 30, 60,
	 * 120, 180, 240, 300 and 420 for counts below 600. From 600 on the bucket is (time / 60 / 5) *
	 * 5, so 600 gives 10, 899 still gives 10 and 900 gives 15. The step from 420 to 10 also counts
	 * as a change.
	 */
	private void updateReportInterval(int time) {
		int interval;

		if (time < 600) {
			if (time >= 420) {
				interval = 420;

			} else if (time >= 300) {
				interval = 300;

			} else if (time >= 240) {
				interval = 240;

			} else if (time >= 180) {
				interval = 180;

			} else if (time >= 120) {
				interval = 120;

			} else if (time >= 60) {
				interval = 60;

			} else if (time >= 30) {
				interval = 30;

			} else if (time >= 15) {
				interval = 15;

			} else {
				// no report before 15 seconds
				interval = 0;
			}

		} else {
			// every 5 minutes after the first 10 minutes
			interval = (time / 60 / 5) * 5;
		}

		// Repeated calls that stay inside one bucket send nothing.
		if (interval != reportInterval) {
			sendVideoUpdate();
			reportInterval = interval;
		}
	}

	/**
	 * Live sessions get a plain update with elapsed sent as duration; on-demand sessions get a
	 * delta event.
	 */
	private void sendVideoUpdate() {
		updateDeltas();

		final MixpanelEvent ev;
		if (!videoSession.isLive()) {
			ev = EventBuilder.createDeltaEvent("Video Update", videoSession, elapsed, deltaPercent, deltaSeconds);
		} else {
			ev = EventBuilder.createEvent("Live TV Update", videoSession, elapsed);
		}
		mixpanel.track(ev);
	}

	/**
	 * Example: lastElapsed 30, elapsed 60 and length 300 give deltaSeconds 30 and deltaPercent 10.
	 * A length of zero gives Infinity, or NaN when the gap is also zero, rather than an exception.
	 */
	private void updateDeltas() {
		deltaSeconds = elapsed - lastElapsed;
		deltaPercent = (float) deltaSeconds / videoSession.getLength() * 100F;
		lastElapsed = elapsed;
	}

	private void sendLiveFinished(){
		if (isFullscreen()) {
			final MixpanelEvent ev = EventBuilder.createEvent("Finished watching Live TV fullscreen", videoSession, elapsed);
			mixpanel.track(ev);
		} else {
			final MixpanelEvent ev = EventBuilder.createEvent("Finished watching Live TV", videoSession, elapsed);
			mixpanel.track(ev);
		}
	}

	private boolean isFullscreen() {
		return !"embedded".equals(playerInfo);
	}

	@Override
	public void onStart() {
		if (!videoSession.isLive()) {
			final MixpanelEvent ev = EventBuilder.createDeltaEvent("Video Lifecycle Create", videoSession, elapsed, deltaPercent, deltaSeconds);
			mixpanel.track(ev);
		} else {
			// live tv initiated
			if (isFullscreen()) {
				// track fullscreen tv initiated
				final MixpanelEvent ev = EventBuilder.createEvent("Live TV fullscreen initiated", videoSession, elapsed);
				mixpanel.track(ev);
			} else {
				// track inline tv initiated
				final MixpanelEvent ev = EventBuilder.createEvent("Live TV initiated", videoSession, elapsed);
				mixpanel.track(ev);
			}
		}
	}

	@Override
	public void onPosition(int currentPosition) {
	}

	@Override
	public void onEvent(String id) {
	}

	/**
	 * The ad event goes out only for on-demand sessions, but the counter rises for live sessions
	 * too. id becomes the ad position name and a fixed string becomes the roll name;
	 * onDetailedMetric and onTimedMetric follow the same pattern.
	 */
	@Override
	public void onMetric(String id, String adId, double value) {
		if (!videoSession.isLive()) {
			// video ad complete
			final MixpanelEvent event = EventBuilder.createAdEvent("Ad Complete", videoSession, id, adId, "adrollname");
			mixpanel.track(event);
		}
		mixpanel.increment("AdsCompleted");
	}

	@Override
	public void onDetailedMetric(String id, String adId, int type, double value) {
		if (!videoSession.isLive()) {
			// video ad start
			final MixpanelEvent event = EventBuilder.createAdEvent("Ad Start", videoSession, id, adId, "adrollname");
			mixpanel.track(event);
		}
		mixpanel.increment("AdsStarted");
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDuration(int duration) {
	}

	@Override
	public void onMessage(String message) {

	}

	@Override
	public void onTimedMetric(String id, String adId, double value) {
		if (!videoSession.isLive()) {
			// video ad opened
			final MixpanelEvent event = EventBuilder.createAdEvent("Ad Opened", videoSession, id, adId, "adrollname");
			mixpanel.track(event);
		}
		mixpanel.increment("AdsOpened");
	}

	@Override
	public void onResume() {
		// Embedded live sessions send no start event, count no view and append no brand, but the
		// start dates are still written.
		if (!videoSession.isLive()) {
			// start tracking video
			final MixpanelEvent event = EventBuilder.createDeltaEvent("Video Start", videoSession, elapsed, deltaPercent, deltaSeconds);
			mixpanel.track(event);

		} else {
			if (isFullscreen()) {
				// track fullscreen tv start
				final MixpanelEvent ev = EventBuilder.createEvent("Live TV Start", videoSession, elapsed);
				mixpanel.track(ev);
			}
		}

		// set common properties
		SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY);
		format.applyPattern("yyyy-MM-dd'T'HH:mm:ss");
		String date = format.format(new Date());
		// setOnce keeps the first value ever stored on the profile, while set overwrites it, so
		// the First property holds the earliest start and the Last property the latest.
		mixpanel.setOnce(videoSession.isLive() ? "FirstLiveStart" : "FirstVODStart", date);
		mixpanel.set(videoSession.isLive() ? "LastLiveStart" : "LastVODStart", date);
		if (!videoSession.isLive()) {
			mixpanel.increment("VideoViews");
			mixpanel.append("BrandsHavingVOD", videoSession.getChannel());
			mixpanel.append("ShowsHavingVOD", videoSession.getGenre());
		} else {
			if (isFullscreen()) {
				mixpanel.increment("LiveViews");
				mixpanel.append("BrandsHavingLive", videoSession.getChannel());
			}
		}
	}

	@Override
	public void onBitrate(int bitrate) {
	}

	@Override
	public void onPlayerInfo(String playerId) {
		this.playerInfo = playerId;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onVolume(int newVolume) {
		// Each call counts as one unit whatever newVolume is.
		elapsed++;
		updateReportInterval(elapsed);
		if (videoSession.isLive() && isFullscreen()) {
			mixpanel.increment("CumulatedWatchedLive");
		}
	}

	@Override
	public void onEventDetail(String info) {
		if (videoSession.isLive()) {
			sendLiveFinished();
		}
		// The flush runs for live and on-demand sessions alike.
		mixpanel.flush();
	}

	@Override
	public void onBuffering() {
	}

	@Override
	public void onLoad(int duration) {
	}

	@Override
	public void onWarning(String warning) {
		if (videoSession.isLive()) {
			sendLiveFinished();
		}
	}

	@Override
	public void onSkip() {

	}

	@Override
	public void onSeekPosition(int position) {
		if (!videoSession.isLive()) {
			mixpanel.increment("CumulatedWatchedVOD");
		}
	}

	@Override
	public void onAdStart() {
	}

	@Override
	public void onAdEnd() {
		// Reuses the deltas from the last periodic update, since updateDeltas is not called here.
		if (!videoSession.isLive()) {
			// video complete
			final MixpanelEvent event = EventBuilder.createDeltaEvent("Video Complete", videoSession, elapsed, deltaPercent, deltaSeconds);
			mixpanel.track(event);
		}
	}

	@Override
	public void onAdPause() {

	}

	@Override
	public void onAdResume() {

	}

	@Override
	public void onAdSkip() {

	}

	@Override
	public void onAdComplete() {
	}

	@Override
	public void onLive() {
	}

	@Override
	public void onReset() {

	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onClose() {

	}

	public void setVideoSession(VideoSessionConfig session) {
		videoSession = session;
	}
}

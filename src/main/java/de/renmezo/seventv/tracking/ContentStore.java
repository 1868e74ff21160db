/*
 * Sends the app's analytics to two back ends: a TrackerManager for named events and page
 * impressions, and a TrackingService for page views and provider changes. A user opt-out flag is
 * stored in SharedPreferences under SWITCH_STATUS_TRACKING. It decides at construction whether
 * both back ends are started, and toggleTracking flips it, saves it and starts or stops both. Most
 * page-view methods return early while tracking is disabled. The lifecycle, environment, VOD,
 * provider and trackScreen methods skip that check and always call their back end.
 */
package de.renmezo.seventv.tracking;

import android.content.SharedPreferences;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.tracking.TrackerManager;
import de.renmezo.tracking.keys.LifecycleEvents;
import de.renmezo.tracking.keys.OptKeys;
import de.renmezo.tracking.keys.TrackingPropertyKeys;
import de.renmezo.tracking.support.ChannelNameMapper;
import de.renmezo.tracking.support.EventParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static de.renmezo.tracking.TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT;
import static de.renmezo.tracking.TrackingTypes.TrackingType.PSM_TRACKING_TYPE_PI;

public class ContentStore {
  private final SharedPreferences preferences;
  private final ObjectMapper objectMapper;
  private final TrackerManager tracker;
  private final TrackingService service;

  /**
   * Overwritten in the constructor by the stored value; read by every isTrackingDisabled guard.
   */
  private boolean trackingEnabled = true;

  public ContentStore(
      TrackerManager trackerManager,
      TrackingService analyticsService,
      ObjectMapper objectMapper,
      SharedPreferences preferences) {

    this.tracker = trackerManager;
    this.service = analyticsService;
    this.objectMapper = objectMapper;
    this.preferences = preferences;

    // A missing key reads as true, so tracking starts enabled until the user switches it off.
    trackingEnabled = preferences.getBoolean("SWITCH_STATUS_TRACKING", true);

    if (trackingEnabled) {
      startTracking();
    }
  }

  /**
   * Serializes the subevent set as a JSON array; if serialization fails, it falls back to an empty
   * array so the VOD report is still sent.
   */
  private String toJson(Set<String> set) {
    try {
      return objectMapper.writeValueAsString(set);
    }
    catch (JsonProcessingException e) {
      return "[]";
    }
  }

  /**
   * Sends device type and operating system as two separate environment events, each with no
   * parameter map.
   */
  public void trackEnvironment() {
    tracker.track("TrackingEnvironment", PSM_TRACKING_TYPE_EVENT, TrackingPropertyKeys.deviceTypeKey, null, null);
    tracker.track("TrackingEnvironment", PSM_TRACKING_TYPE_EVENT, TrackingPropertyKeys.operatingSystemKey, null, null);
  }

  /**
   * Each page is reported twice: as a page impression with a parameter map to the tracker, and as
   * a page view to the service, which gets the show title but not the id.
   */
  public void trackFormatView(@NonNull TvShow show) {
    if (isTrackingDisabled()) {
      return;
    }

    Map<String, String> parameters = new HashMap<>();
    parameters.put("TrackingGenericViewIdKey", "Format detail");
    parameters.put("TrackingFormatTitleKey", show.title);
    parameters.put("TrackingFormatIdKey", show.id);

    tracker.track("TrackingTVPageFragment", PSM_TRACKING_TYPE_PI, "TrackingGenericViewIdKey", parameters, null);
    service.trackPageView("Format detail", AppNameConfig.getAppTitle(), null, show.title, null);
  }

  public void trackVideoView(@NonNull Video video) {
    if (isTrackingDisabled()) {
      return;
    }

    final Map<String, String> parameters = new HashMap<>();
    parameters.put("TrackingGenericViewIdKey", "Video detail");
    // Null fields are left out of the map rather than stored with a null value.
    if (video.tvShowTitle != null) {
      parameters.put("TrackingFormatTitleKey", video.tvShowTitle);
    }
    if (video.tvShowId != null) {
      parameters.put("TrackingFormatIdKey", video.tvShowId);
    }
    if (video.title != null) {
      parameters.put("TrackingVideoTitleKey", video.title);
    }

    tracker.track("TrackingTVPageFragment", PSM_TRACKING_TYPE_PI, "TrackingGenericViewIdKey", parameters, null);
    service.trackPageView("Video detail", AppNameConfig.getAppTitle(), null, video.tvShowTitle, null);
  }

  /**
   * Filled in by PlaybackTracker. The time fields are in milliseconds, contentLength is the video
   * duration divided by 1000 for seconds, and the counts are totals for one session.
   */
  public static class PlaybackStats {
    public long prerollMillis;
    public long midrollMillis;
    public long postrollMillis;
    public long contentMillis;
    public long contentLength;
    public long playerOpenMillis;
    public int pauseCount;
    public int seekCount;
    public int adCount;
    public int sponsorCount;
  }

  /**
   * Sent regardless of the opt-out flag. All times are converted from milliseconds to seconds,
   * with two decimals for the formatted fields.
   */
  public void trackVodFinished(Video video, PlaybackStats stats, boolean autostart, Set<String> events) {
    long prerollAndMidrollMillis = stats.prerollMillis + stats.midrollMillis;
    // The sum of all three ad phases, sent as "Total ads view time"; e.g. 5000 + 10000 + 3000 ms
    // gives "18.00".
    long adMillis = stats.postrollMillis + prerollAndMidrollMillis;
    // Content time plus all ad time; e.g. 60000 ms content and 18000 ms ads gives "78.00" overall.
    long totalMillis = stats.contentMillis + adMillis;
    // contentLength is cut to whole seconds before dividing; e.g. 45000 ms watched of a 90500 ms
    // video gives 100 * (45.0 / 90) = "50.00".
    float viewRatio = 100.0f * (stats.contentMillis / 1000f / (stats.contentLength / 1000));
    // Takes the element that comes last in the set's iteration order, or null when the set is null
    // or empty.
    Object last = (events == null || events.isEmpty()) ? null : events.toArray()[events.size() - 1];

    // String.format uses the default locale, so the decimal separator in these values follows the
    // device setting.
    EventParams params = new EventParams.Builder()
      .add("Orientation", "Landscape")
      .add("ContentFormatNameKey", video.tvShowTitle)
      .add("FormatNameId", video.tvShowId)
      .add("ContentVideoTitleKey", video.title)
      .add("ClipIdKey", video.clipId)
      .add("Content video length (s)", String.valueOf(stats.contentLength / 1000.0))
      .add("Total ads view time (s)", String.format("%.2f", adMillis / 1000.0))
      .add("Total preroll view time (s)", String.format("%.2f", stats.prerollMillis / 1000.0))
      .add("Total midroll view time (s)", String.format("%.2f", stats.midrollMillis / 1000.0))
      .add("Total postroll view time (s)", String.format("%.2f", stats.postrollMillis / 1000.0))
      .add("Total content view time (s)", String.format("%.2f", stats.contentMillis / 1000.0))
      .add("Total overall VoD time (s)", String.format("%.2f", totalMillis / 1000.0))
      .add("Total VoD player open time (s)", String.format("%.2f", stats.playerOpenMillis / 1000.0))
      .add("View time to content length ratio (%)", String.format("%.2f", viewRatio))
      .add("View pause used times", String.valueOf(stats.pauseCount))
      .add("View seek used times", String.valueOf(stats.seekCount))
      .add("Autostart", Boolean.toString(autostart))
      .add("AI count", String.valueOf(stats.adCount))
      .add("Sponsors count", String.valueOf(stats.sponsorCount))
      .add("Subevent array", events == null ? null : toJson(events))
      .add("Subevent last", (String) last)
      .build();
    tracker.track("TrackingVOD", PSM_TRACKING_TYPE_EVENT, "FinishedWatchingVideoKey", params, null);
  }

  /**
   * The raw channel name is passed through ChannelNameMapper before it is sent; the service gets
   * the page name alone.
   */
  public void trackMediathekView(final String chanelName) {
    if (isTrackingDisabled()) {
      return;
    }

    Map<String, String> parameters = new HashMap<>();
    parameters.put("TrackingGenericViewIdKey", "Mediathek");
    parameters.put("TrackingChannelName", ChannelNameMapper.mapChannelName(chanelName));
    tracker.track("TrackingTVPageFragment", PSM_TRACKING_TYPE_PI, "TrackingGenericViewIdKey", parameters, null);
    service.trackPageView("Mediathek", AppNameConfig.getAppTitle(), null, null, null);
  }

  /**
   * Forwarded to the service without checking the opt-out flag.
   */
  public void trackProviderChange(String provider, Provider config) {
    service.trackProvider(provider, config);
  }

  /**
   * Called by ActivityTrackingCallbacks when the first activity starts.
   */
  public void trackAppStart() {
    tracker.track("TrackingLifecycle", PSM_TRACKING_TYPE_EVENT, LifecycleEvents.appBecameVisibleEvent, null, null);
  }

  /**
   * Called from the PlaybackTracker constructor, right after trackVideoView.
   */
  public void trackVideoViewInitiated(Video video) {
    Map<String, String> map = new HashMap<>();
    map.put("ClipIdKey", video.clipId);
    map.put("ContentFormatNameKey", video.tvShowTitle);
    map.put("ContentVideoTitleKey", video.title);
    map.put("ProviderKey", video.provider);
    tracker.track("TrackingVOD", PSM_TRACKING_TYPE_EVENT, "VideoViewInitiatedKey", map, null);
  }

  /**
   * The advertising-id key serves as both the event key and the only map key.
   */
  public void trackEnvironmentValue(String value) {
    Map<String, String> map = new HashMap<>();
    map.put(TrackingPropertyKeys.advertisingIdKey, value);
    tracker.track("TrackingEnvironment", PSM_TRACKING_TYPE_EVENT, TrackingPropertyKeys.advertisingIdKey, map, null);
  }

  /**
   * Called by ActivityTrackingCallbacks once a second has passed after the last activity stopped.
   */
  public void trackAppStop() {
    tracker.track("TrackingLifecycle", PSM_TRACKING_TYPE_EVENT, LifecycleEvents.appEnteredBackgroundEvent, null, null);
  }

  /**
   * Sends a page view for any screen name to the service only, without checking the opt-out flag.
   */
  public void trackScreen(String screenName) {
    service.trackPageView(screenName, AppNameConfig.getAppTitle(), null, null, null);
  }

  /**
   * FromConnect, Orientation and ChromecastConnected are always sent as the fixed values default,
   * Landscape and false.
   */
  public void trackVideoContentView(Video video) {
    EventParams params = new EventParams.Builder()
      .add("ClipIdKey", video.clipId)
      .add("ContentFormatNameKey", video.tvShowTitle)
      .add("FormatNameId", video.tvShowId)
      .add("ContentVideoTitleKey", video.title)
      .add("FromConnect", "default")
      .add("Orientation", "Landscape")
      .add("ChromecastConnected", Boolean.toString(false))
      .build();

    tracker.track("TrackingVOD", PSM_TRACKING_TYPE_EVENT, "VideoContentViewInitiatedKey", params, null);
  }

  /**
   * Shared by the home and search views to send a page impression that carries only the view id.
   */
  private void trackViewId(String value) {
    Map<String, String> parameters = new HashMap<>();
    parameters.put("TrackingGenericViewIdKey", value);

    tracker.track("TrackingTVPageFragment", PSM_TRACKING_TYPE_PI, "TrackingGenericViewIdKey", parameters, null);
  }

  /**
   * Each resume also sends the operating-system environment event again.
   */
  public void trackResume() {
    tracker.track("TrackingLifecycle", PSM_TRACKING_TYPE_EVENT, LifecycleEvents.activityResumedEvent, null, null);
    tracker.track("TrackingEnvironment", PSM_TRACKING_TYPE_EVENT, TrackingPropertyKeys.operatingSystemKey, null, null);
  }

  public void trackPause() {
    tracker.track("TrackingLifecycle", PSM_TRACKING_TYPE_EVENT, LifecycleEvents.activityPausedEvent, null, null);
  }

  public void trackHomeView() {
    if (isTrackingDisabled()) {
      return;
    }

    trackViewId("Home");
    service.trackPageView("Home", AppNameConfig.getAppTitle(), null, null, null);
  }

  public void trackSearchView() {
    if (isTrackingDisabled()) {
      return;
    }

    trackViewId("Search");
    service.trackPageView("Search", AppNameConfig.getAppTitle(), null, null, null);
  }

  /**
   * Only the service receives this page view; the tracker gets no page impression.
   */
  public void trackLivestreamView() {
    if (isTrackingDisabled()) {
      return;
    }

    service.trackPageView("Livestream", AppNameConfig.getAppTitle(), null, null, null);
  }

  public void toggleTracking() {
    trackingEnabled = !trackingEnabled;
    // apply writes the preference asynchronously; the in-memory flag has already changed.
    preferences.edit().putBoolean("SWITCH_STATUS_TRACKING", trackingEnabled).apply();

    // The opt-in event is sent after both trackers start, the opt-out event before both stop.
    if (trackingEnabled) {
      startTracking();
      tracker.track("TrackingToggle", PSM_TRACKING_TYPE_EVENT, OptKeys.optInKey, null, null);
    } else {
      tracker.track("TrackingToggle", PSM_TRACKING_TYPE_EVENT, OptKeys.optOutKey, null, null);
      stopTracking();
    }
  }

  /**
   * Started in this order: tracker, then service. stopTracking keeps the same order.
   */
  private void startTracking() {
    tracker.start();
    service.start();
  }

  private void stopTracking() {
    tracker.stop();
    service.stop();
  }

  public boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  public boolean isTrackingDisabled() {
    return !trackingEnabled;
  }
}

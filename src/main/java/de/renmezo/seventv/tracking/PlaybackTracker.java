/*
 * Measures one video's playback and hands the totals to ContentStore. The constructor reports the
 * video view. start creates PlaybackStats on its first call and starts the timer for the current
 * phase; pause adds the elapsed time to that phase's total. The ad start and end callbacks close
 * one phase and open the next. finish sends trackVodFinished and clears the session, so a later
 * start begins a new one.
 */
package de.renmezo.seventv.tracking;

import androidx.annotation.NonNull;

import de.renmezo.seventv.model.Video;

public class PlaybackTracker {
  private final ContentStore tracker;
  private ContentStore.PlaybackStats stats;
  /**
   * 0 before any content has been timed and -1 once an interval has been added; the content checks
   * test for a value above 0, while the ad timestamps use -1 alone as "not running".
   */
  private long contentStartMillis;
  private long prerollStartMillis;
  private long midrollStartMillis;
  private long postrollStartMillis;
  private long sessionStartMillis;
  private Video video;
  private Video trackedVideo;
  // 0 = preroll, 1 = midroll, 2 = postroll, anything else = content
  private int phase;

  public PlaybackTracker(@NonNull ContentStore contentStore, Video video) {
    this.tracker = contentStore;
    this.video = video;
    tracker.trackVideoView(video);
    tracker.trackVideoViewInitiated(this.video);
  }

  /**
   * Every content interval that is closed counts as a pause, including one closed because an ad
   * begins.
   */
  private void addContentTime() {
    if (stats != null && contentStartMillis > 0) {
      stats.pauseCount++;
      stats.contentMillis += (System.currentTimeMillis() - contentStartMillis);
      contentStartMillis = -1;
    }
  }

  private void addPrerollTime() {
    if (stats != null && prerollStartMillis != -1) {
      stats.prerollMillis += (System.currentTimeMillis() - prerollStartMillis);
      prerollStartMillis = -1;
    }
  }

  private void addMidrollTime() {
    if (stats != null && midrollStartMillis != -1) {
      stats.midrollMillis += (System.currentTimeMillis() - midrollStartMillis);
      midrollStartMillis = -1;
    }
  }

  private void addPostrollTime() {
    if (stats != null && postrollStartMillis != -1) {
      stats.postrollMillis += (System.currentTimeMillis() - postrollStartMillis);
      postrollStartMillis = -1;
    }
  }

  private void markContentStart() {
    contentStartMillis = System.currentTimeMillis();
  }

  private void markPrerollStart() {
    prerollStartMillis = System.currentTimeMillis();
  }

  private void markMidrollStart() {
    midrollStartMillis = System.currentTimeMillis();
  }

  private void markPostrollStart() {
    postrollStartMillis = System.currentTimeMillis();
  }

  /**
   * Stats are created only when none exist, so a start after pause resumes the same session and
   * only restarts the current phase's timer.
   */
  public void start() {
    if (stats == null) {
      stats = new ContentStore.PlaybackStats();
      tracker.trackVideoContentView(video);
      stats.contentLength = video.duration;
      trackedVideo = video;
      sessionStartMillis = System.currentTimeMillis();

      // -1 marks an ad interval that is not running
      prerollStartMillis = -1;
      midrollStartMillis = -1;
      postrollStartMillis = -1;
    }
    switch (phase) {
      case 0:
        markPrerollStart();
        break;

      case 1:
        markMidrollStart();
        break;

      case 2:
        markPostrollStart();
        break;

      default:
        markContentStart();
        break;
    }
  }

  public void onSeek() {
    if (stats != null) {
      stats.seekCount++;
    }
  }

  public void pause() {
    if (stats != null) {
      switch (phase) {
        case 0:
          addPrerollTime();
          break;

        case 1:
          addMidrollTime();
          break;

        case 2:
          addPostrollTime();
          break;

        default:
          addContentTime();
          break;
      }
    }
  }

  public void finish() {
    if (stats != null) {
      // Only an open content interval is added here; time in an ad interval that is still running
      // is not counted.
      if (contentStartMillis > 0) {
        stats.contentMillis += (System.currentTimeMillis() - contentStartMillis);
      }
      // Measured from the first start of this session, so pauses and ads are included.
      stats.playerOpenMillis = (System.currentTimeMillis() - sessionStartMillis);
      // Always reported as autostart with no subevents.
      tracker.trackVodFinished(trackedVideo, stats, true, null);
      stats = null;
      trackedVideo = null;
    }
  }

  public void onPrerollStart() {
    addContentTime();
    phase = 0;
    markPrerollStart();
  }

  public void onPrerollEnd() {
    addPrerollTime();
    // Any phase other than 0 to 2 counts as content; e.g. a preroll from t=1000 to t=6000 adds
    // 5000 ms, and content timing begins at 6000.
    phase = 3;
    markContentStart();
  }

  public void onMidrollStart() {
    addContentTime();
    phase = 1;
    markMidrollStart();
  }

  public void onMidrollEnd() {
    addMidrollTime();
    phase = 3;
    markContentStart();
  }

  public void onPostrollStart() {
    addContentTime();
    phase = 2;
    markPostrollStart();
  }

  public void onPostrollEnd() {
    addPostrollTime();
    phase = 3;
    markContentStart();
  }
}

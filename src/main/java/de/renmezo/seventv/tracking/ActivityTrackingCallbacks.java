/*
 * Turns activity lifecycle callbacks into app-level visibility events on the injected
 * ContentStore. The first started activity reports an app start, and each resume and pause is
 * forwarded. A stop reports the app as stopped only if, one second later, no started activity
 * remains. Activities implementing LegacyTrackerMarker are skipped in every counted callback, so
 * they never change the started count.
 */
package de.renmezo.seventv.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import de.renmezo.tracking.LegacyTrackerMarker;

public class ActivityTrackingCallbacks implements Application.ActivityLifecycleCallbacks {

  /**
   * Number of started activities that are not marker activities; a start seen while it is 0
   * reports the app start.
   */
  private int startedCount = 0;

  final
  ContentStore tracker;

  public ActivityTrackingCallbacks(ContentStore tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

  @Override
  public void onActivityStarted(Activity activity) {
    if (activity instanceof LegacyTrackerMarker) {
      return;
    }

    if (startedCount == 0) {
      tracker.trackAppStart();
    }

    startedCount += 1;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (activity instanceof LegacyTrackerMarker) {
      return;
    }
    tracker.trackResume();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (activity instanceof LegacyTrackerMarker) {
      return;
    }
    tracker.trackPause();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (activity instanceof LegacyTrackerMarker) {
      return;
    }
    // Decremented at once, while the delayed check below reads the field when it runs, so a start
    // arriving within the second raises it above zero again and no stop is sent.
    startedCount -= 1;

    // Report the app as stopped only if no activity was started again within a second
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (startedCount <= 0) {
          tracker.trackAppStop();
        }
      }
    }, 1000);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

  @Override
  public void onActivityDestroyed(Activity activity) { }

}

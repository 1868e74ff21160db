package de.renmezo.seventv.tracking;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ActivityTrackingCallbacks on every get(), taking the AppTracker from the provider
 * at that moment.
 */
public final class ActivityTrackingCallbacksFactory implements Factory<ActivityTrackingCallbacks> {

  private final Provider<AppTracker> trackerProvider;

  public ActivityTrackingCallbacksFactory(Provider<AppTracker> trackerProvider) {
    // Only checked when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ActivityTrackingCallbacks get() {
    return
        new ActivityTrackingCallbacks(
            trackerProvider
                .get());
  }

  public static Factory<ActivityTrackingCallbacks> create(Provider<AppTracker> trackerProvider) {
    return new ActivityTrackingCallbacksFactory(trackerProvider);
  }
}

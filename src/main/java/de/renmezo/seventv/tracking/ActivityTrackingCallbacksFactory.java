/*
 * Dagger factory that builds a new ActivityTrackingCallbacks on each get call, passing in the
 * ContentStore its provider returns at that moment; create wraps a provider in this factory.
 */
package de.renmezo.seventv.tracking;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivityTrackingCallbacksFactory implements Factory<ActivityTrackingCallbacks> {

  private final Provider<ContentStore> trackerProvider;

  public ActivityTrackingCallbacksFactory(Provider<ContentStore> trackerProvider) {
    // Only checked when Java assertions are enabled; otherwise a null provider fails later, inside
    // get.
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

  public static Factory<ActivityTrackingCallbacks> create(Provider<ContentStore> trackerProvider) {
    return new ActivityTrackingCallbacksFactory(trackerProvider);
  }
}

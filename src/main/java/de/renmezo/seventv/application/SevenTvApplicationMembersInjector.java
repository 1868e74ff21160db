/*
 * Fills SevenTvApplication's tracker and lifecycleCallbacks fields from two providers given at
 * creation. DaggerAppComponent builds one through create and calls injectMembers from
 * injectApplication. Each injection calls get on both providers, so with the component's cached
 * providers, repeated injections assign the same instances.
 */
package de.renmezo.seventv.application;

import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.tracking.ActivityTrackingCallbacks;

public final class SevenTvApplicationMembersInjector
  implements dagger.MembersInjector<SevenTvApplication>
{
  private final javax.inject.Provider<ContentStore> trackerProvider;
  private final javax.inject.Provider<ActivityTrackingCallbacks> lifecycleCallbacks;

  public SevenTvApplicationMembersInjector(javax.inject.Provider<ContentStore> paramProvider, javax.inject.Provider<ActivityTrackingCallbacks> paramProvider1)
  {
    assert (paramProvider != null);
    this.trackerProvider = paramProvider;
    assert (paramProvider1 != null);
    this.lifecycleCallbacks = paramProvider1;
  }

  public static dagger.MembersInjector<SevenTvApplication> create(javax.inject.Provider<ContentStore> paramProvider, javax.inject.Provider<ActivityTrackingCallbacks> paramProvider1)
  {
    return new SevenTvApplicationMembersInjector(paramProvider, paramProvider1);
  }

  @Override
  public void injectMembers(SevenTvApplication paramSevenTvApplication)
  {
    // A null target fails with NullPointerException before either provider is touched, so no
    // binding gets created for it.
    if (paramSevenTvApplication == null)
      throw new NullPointerException("Cannot inject members into a null reference");

    paramSevenTvApplication.tracker = this.trackerProvider.get();
    paramSevenTvApplication.lifecycleCallbacks = this.lifecycleCallbacks.get();
  }
}

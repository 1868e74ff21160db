package de.renmezo.seventv.application;

import de.renmezo.seventv.h.ContentStore;
import de.renmezo.seventv.analytics.LifecycleCallbacks;

/**
 * Fills the application's injected fields from the shared providers.
 */
public final class SevenTvApplicationMembersInjector
  implements b.a_2<SevenTvApplication>
{
  private final c.a.a_2<ContentStore> applicationInitializer;
  private final c.a.a_2<LifecycleCallbacks> lifecycleCallbacks;

  public SevenTvApplicationMembersInjector(c.a.a_2<ContentStore> paramProvider, c.a.a_2<LifecycleCallbacks> paramProvider1)
  {
    assert (paramProvider != null);
    this.applicationInitializer = paramProvider;
    assert (paramProvider1 != null);
    this.lifecycleCallbacks = paramProvider1;
  }

  public static b.a_2<SevenTvApplication> create(c.a.a_2<ContentStore> paramProvider, c.a.a_2<LifecycleCallbacks> paramProvider1)
  {
    return new SevenTvApplicationMembersInjector(paramProvider, paramProvider1);
  }

  @Override
  public void a(SevenTvApplication paramSevenTvApplication)
  {
    // A null target fails here with a clear message before any provider is touched.
    if (paramSevenTvApplication == null)
      throw new NullPointerException("Cannot inject members into a null reference");

    // Both fields are read from their providers at injection time, so they hold the shared single
    // instances.
    paramSevenTvApplication.appInitializer = this.applicationInitializer.a();
    paramSevenTvApplication.lifecycleCallbacks = this.lifecycleCallbacks.a();
  }
}

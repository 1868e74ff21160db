/*
 * Adapts AppModule.provideSharedPreferences to Dagger's Factory interface: each get fetches a
 * Context from the given provider and asks the module to open the private DefaultSharedPrefs file
 * from it.
 */
package de.renmezo.seventv.application;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesFactory
  implements dagger.internal.Factory
{
  private final AppModule module;
  private final javax.inject.Provider<Context> contextProvider;

  public SharedPreferencesFactory(AppModule paramAppModule, javax.inject.Provider<Context> paramProvider)
  {
    assert (paramAppModule != null);
    this.module = paramAppModule;
    assert (paramProvider != null);
    this.contextProvider = paramProvider;
  }

  public static dagger.internal.Factory<SharedPreferences> create(AppModule paramAppModule, javax.inject.Provider<Context> paramProvider)
  {
    return new SharedPreferencesFactory(paramAppModule, paramProvider);
  }

  @Override
  public Object get()
  {
    return createSharedPreferences();
  }

  public SharedPreferences createSharedPreferences()
  {
    // The Context is fetched and the file opened on every call; DaggerAppComponent wraps this
    // factory in DoubleCheck, so it runs once per component. A null result throws
    // NullPointerException with the given message.
    return dagger.internal.Preconditions.checkNotNull(this.module.provideSharedPreferences(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}

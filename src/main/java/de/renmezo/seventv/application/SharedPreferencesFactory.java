package de.renmezo.seventv.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds the preferences binding from a Context provider, so the context is resolved each time
 * this factory is asked.
 */
public final class SharedPreferencesFactory
  implements b.a.b_2
{
  private final AppModule module;
  private final c.a.a_2<Context> contextProvider;

  public SharedPreferencesFactory(AppModule paramAppModule, c.a.a_2<Context> paramProvider)
  {
    assert (paramAppModule != null);
    this.module = paramAppModule;
    assert (paramProvider != null);
    this.contextProvider = paramProvider;
  }

  public static b.a.b_2<SharedPreferences> create(AppModule paramAppModule, c.a.a_2<Context> paramProvider)
  {
    return new SharedPreferencesFactory(paramAppModule, paramProvider);
  }

  @Override
  public Object a()
  {
    return createSharedPreferences();
  }

  public SharedPreferences createSharedPreferences()
  {
    // The context is fetched from its provider first; a null preferences result is rejected with
    // this message.
    return b.a.c_2.a(this.module.provideSharedPreferences(this.contextProvider.a()), "Cannot return null from a non-@Nullable @Provides method");
  }
}

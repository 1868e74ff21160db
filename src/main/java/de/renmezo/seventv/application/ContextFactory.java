/*
 * Adapts AppModule.provideContext, which returns the same Application object typed as Context, to
 * Dagger's Factory interface. get delegates to createContext, which throws NullPointerException
 * with the given message on a null result.
 */
package de.renmezo.seventv.application;

import android.content.Context;

public final class ContextFactory
  implements dagger.internal.Factory
{
  private final AppModule module;

  public ContextFactory(AppModule paramAppModule)
  {
    assert (paramAppModule != null);
    this.module = paramAppModule;
  }

  public static dagger.internal.Factory<Context> create(AppModule paramAppModule)
  {
    return new ContextFactory(paramAppModule);
  }

  @Override
  public Object get()
  {
    return createContext();
  }

  public Context createContext()
  {
    return dagger.internal.Preconditions.checkNotNull(this.module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

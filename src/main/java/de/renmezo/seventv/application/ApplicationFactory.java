/*
 * Adapts AppModule.provideApplication to Dagger's Factory interface. Each get calls into the
 * module again, and createApplication throws a NullPointerException with the given message if the
 * module returns null.
 */
package de.renmezo.seventv.application;

import android.app.Application;

public final class ApplicationFactory
  implements dagger.internal.Factory
{
  private final AppModule module;

  public ApplicationFactory(AppModule paramAppModule)
  {
    assert (paramAppModule != null);
    this.module = paramAppModule;
  }

  public static dagger.internal.Factory<Application> create(AppModule paramAppModule)
  {
    return new ApplicationFactory(paramAppModule);
  }

  @Override
  public Object get()
  {
    return createApplication();
  }

  public Application createApplication()
  {
    return dagger.internal.Preconditions.checkNotNull(this.module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

package de.renmezo.seventv.application;

import android.app.Application;

/**
 * Factory for the Application binding; it fails fast rather than handing a null to dependents.
 */
public final class ApplicationFactory
  implements b.a.b_2
{
  private final AppModule module;

  public ApplicationFactory(AppModule paramAppModule)
  {
    assert (paramAppModule != null);
    this.module = paramAppModule;
  }

  public static b.a.b_2<Application> create(AppModule paramAppModule)
  {
    return new ApplicationFactory(paramAppModule);
  }

  @Override
  public Object a()
  {
    return createApplication();
  }

  public Application createApplication()
  {
    // Throws with this message if the module returns null, because the binding is not nullable.
    return b.a.c_2.a(this.module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

package de.renmezo.seventv.analytics;

import android.app.Application;

import de.renmezo.tracking.Tracker;

/**
 * Provider that asks the module for a Google Analytics tracker on every call.
 */
public final class GoogleAnalyticsFactory implements b.a.b_2
{
    private final AnalyticsModule module;
    private final c.a.a_2<Application> applicationProvider;

    public GoogleAnalyticsFactory(AnalyticsModule module, c.a.a_2<Application> applicationProvider)
    {
        // The asserts apply only when assertions are on, so a null can still get through in normal
        // runs.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object a()
    {
        return get();
    }

    public Tracker get()
    {
        // A null result from the module is turned into an exception with this message.
        return b.a.c_2.a(
            module.provideGoogleAnalytics(applicationProvider.a()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b.a.b_2<Tracker> create(AnalyticsModule module,
                                                      c.a.a_2<Application> applicationProvider)
    {
        return new GoogleAnalyticsFactory(module, applicationProvider);
    }

}

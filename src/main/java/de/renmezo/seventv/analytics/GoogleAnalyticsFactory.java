/*
 * Dagger factory for the Google Analytics Tracker. Each get call fetches the Application from its
 * provider and asks AnalyticsModule for a tracker, with no caching, so every call requests a new
 * tracker.
 */
package de.renmezo.seventv.analytics;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GoogleAnalyticsFactory implements Factory<Tracker>
{
    private final AnalyticsModule module;
    private final Provider<Application> applicationProvider;

    public GoogleAnalyticsFactory(AnalyticsModule module, Provider<Application> applicationProvider)
    {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Tracker get()
    {
        // A null result from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(
            module.provideGoogleAnalytics(applicationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Tracker> create(AnalyticsModule module,
                                                      Provider<Application> applicationProvider)
    {
        return new GoogleAnalyticsFactory(module, applicationProvider);
    }

}

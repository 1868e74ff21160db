package de.renmezo.seventv.analytics;

import android.app.Application;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.renmezo.seventv.tracking.AppTracker;
import javax.inject.Provider;

/**
 * Provider that builds a AppTracker from four providers on every get.
 */
public final class AppTrackerFactory implements Factory<AppTracker>
{
    private final AnalyticsModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<Tracker> trackerProvider;
    private final Provider<ObjectMapper> mapperProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public AppTrackerFactory(AnalyticsModule module, Provider<Application> applicationProvider, Provider<Tracker> tracker, Provider<ObjectMapper> mapperProvider, Provider<SharedPreferences> sharedPreferencesProvider)
    {
        // These checks run only with assertions on; otherwise a null provider fails later, when
        // get is called.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert tracker != null;
        this.trackerProvider = tracker;
        assert mapperProvider != null;
        this.mapperProvider = mapperProvider;
        assert sharedPreferencesProvider != null;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public AppTracker get()
    {
        // Every call builds a new TrackerSetup and AppTracker; nothing here caches them.
        return Preconditions.checkNotNull(
            module.provideAppTracker(applicationProvider.get(), trackerProvider.get(), mapperProvider.get(), sharedPreferencesProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point with the same arguments as the constructor.
     */
    public static Factory<AppTracker> create(AnalyticsModule module,
                                                      Provider<Application> applicationProvider, Provider<Tracker> tracker, Provider<ObjectMapper> mapperProvider, Provider<SharedPreferences> sharedPreferencesProvider)
    {
        return new AppTrackerFactory(module, applicationProvider, tracker, mapperProvider, sharedPreferencesProvider);
    }

}

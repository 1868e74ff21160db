/*
 * Dagger factory that produces a ContentStore. It pulls the application, the Google Analytics
 * tracker, the ObjectMapper and the SharedPreferences from their providers and passes them to
 * AnalyticsModule.provideContentStore. Nothing is cached, so each get call asks every provider
 * again and the module builds a new TrackerSetup and ContentStore.
 */
package de.renmezo.seventv.analytics;

import android.app.Application;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.renmezo.seventv.tracking.ContentStore;
import javax.inject.Provider;

public final class ContentStoreFactory implements Factory<ContentStore>
{
    private final AnalyticsModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<Tracker> trackerProvider;
    private final Provider<ObjectMapper> mapperProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public ContentStoreFactory(AnalyticsModule module, Provider<Application> applicationProvider, Provider<Tracker> tracker, Provider<ObjectMapper> mapperProvider, Provider<SharedPreferences> sharedPreferencesProvider)
    {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored and fails later, inside get.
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
    public ContentStore get()
    {
        // checkNotNull throws a NullPointerException carrying this message if the module returns
        // null, instead of handing null to the injection site.
        return Preconditions.checkNotNull(
            module.provideContentStore(applicationProvider.get(), trackerProvider.get(), mapperProvider.get(), sharedPreferencesProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point used in place of the constructor; it adds nothing beyond it.
     */
    public static Factory<ContentStore> create(AnalyticsModule module,
                                                      Provider<Application> applicationProvider, Provider<Tracker> tracker, Provider<ObjectMapper> mapperProvider, Provider<SharedPreferences> sharedPreferencesProvider)
    {
        return new ContentStoreFactory(module, applicationProvider, tracker, mapperProvider, sharedPreferencesProvider);
    }

}

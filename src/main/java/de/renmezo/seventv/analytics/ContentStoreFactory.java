package de.renmezo.seventv.analytics;

import android.app.Application;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import de.renmezo.tracking.Tracker;

/**
 * Provider that builds a ContentStore from four providers on every get.
 */
public final class ContentStoreFactory implements b.a.b_2
{
    private final AnalyticsModule module;
    private final c.a.a_2<Application> applicationProvider;
    private final c.a.a_2<Tracker> trackerProvider;
    private final c.a.a_2<ObjectMapper> mapperProvider;
    private final c.a.a_2<SharedPreferences> sharedPreferencesProvider;

    public ContentStoreFactory(AnalyticsModule module, c.a.a_2<Application> applicationProvider, c.a.a_2<Tracker> tracker, c.a.a_2<ObjectMapper> mapperProvider, c.a.a_2<SharedPreferences> sharedPreferencesProvider)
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
    public Object a()
    {
        // The interface's untyped entry point; it gives the same result as get.
        return get();
    }

    public ContentStore get()
    {
        // Every call builds a new TrackerSetup and ContentStore; nothing here caches them.
        return b.a.c_2.a(
            module.provideContentStore(applicationProvider.a(), trackerProvider.a(), mapperProvider.a(), sharedPreferencesProvider.a()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point with the same arguments as the constructor.
     */
    public static b.a.b_2<ContentStore> create(AnalyticsModule module,
                                                      c.a.a_2<Application> applicationProvider, c.a.a_2<Tracker> tracker, c.a.a_2<ObjectMapper> mapperProvider, c.a.a_2<SharedPreferences> sharedPreferencesProvider)
    {
        return new ContentStoreFactory(module, applicationProvider, tracker, mapperProvider, sharedPreferencesProvider);
    }

}

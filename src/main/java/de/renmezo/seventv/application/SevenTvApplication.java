/*
 * Starts the app. On creation it builds the application component, injects its own tracking
 * fields, registers crash reporting, records the environment, hooks activity lifecycle tracking
 * and schedules recommendation updates. Other code reaches the object graph through
 * applicationComponent.
 */
package de.renmezo.seventv.application;

import com.bumptech.glide.Glide;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.tracking.ActivityTrackingCallbacks;
import de.renmezo.seventv.component.HasApplicationComponent;
import de.renmezo.seventv.middleware.ApiModule;
import de.renmezo.seventv.recommendation.RecommendationsService;

import net.hockeyapp.android.CrashManager;

public class SevenTvApplication extends BaseApplication implements HasApplicationComponent {
    private ApplicationComponent component;
    private static SevenTvApplication instance;

    /**
     * Package-private rather than private so SevenTvApplicationMembersInjector in the same package
     * can assign them directly.
     */
    ContentStore tracker;
    ActivityTrackingCallbacks lifecycleCallbacks;

    @Override
    public ApplicationComponent applicationComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        component = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .setMiddlewareModule(new ApiModule())
                .build();
        // Injection must come before the next steps, since tracker and lifecycleCallbacks
        // are null until the members injector fills them.
        component.injectApplication(this);

        // Crash reporting is set up before the tracking calls below, with its key read from a
        // string resource and a CrashListener for callbacks.
        CrashManager.register(this, getResources().getString(R.string.hockey_key), new CrashListener());

        tracker.trackEnvironment();
        // The lifecycle callbacks hold the same ContentStore instance as tracker, since both come
        // from the component's cached provider.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Start Recommendations Service
        RecommendationsService.scheduleUpdates(this, 2 * 60 * 1000);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // At any trim level, Glide's in-memory image cache is cleared and then a garbage
        // collection is requested.
        Glide.get(this).clearMemory();
        System.gc();
    }
}

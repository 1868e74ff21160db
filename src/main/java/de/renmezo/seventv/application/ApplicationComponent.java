/*
 * Declares the app-wide injection entry points: filling the fields of the application, the content
 * provider and the recommendations service, and creating a per-activity injector from an
 * ActivityModule.
 */
package de.renmezo.seventv.application;

import de.renmezo.seventv.activities.ActivityInjector;
import de.renmezo.seventv.activities.ActivityModule;
import de.renmezo.seventv.data.VideoContentProvider;
import de.renmezo.seventv.recommendation.RecommendationsService;

public interface ApplicationComponent {

    void injectApplication(SevenTvApplication app);

    void injectContentProvider(VideoContentProvider provider);

    void injectRecommendationsService(RecommendationsService service);

    ActivityInjector createActivityComponent(ActivityModule activityModule);

}

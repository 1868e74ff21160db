package de.renmezo.seventv.tracking;

import de.renmezo.seventv.model.Provider;

/**
 * The page-view analytics service ContentStore drives next to the TrackerManager.
 */
public interface TrackingService {
    void start();

    void stop();

    /**
     * Sends one page view; brand, channel, category and stream describe what the screen shows.
     */
    void trackPageView(String screenName, String tvBrand, String channel, String category, String stream);

    void trackProvider(String screenName, Provider provider);
}

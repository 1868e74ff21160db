package de.renmezo.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import de.renmezo.tracking.keys.LifecycleEvents;
import de.renmezo.tracking.keys.TrackingPropertyKeys;
import de.renmezo.tracking.mixpanel.EnvironmentTracker;
import de.renmezo.tracking.mixpanel.LifecycleTracking;
import de.renmezo.tracking.mixpanel.TVPageTracking;
import de.renmezo.tracking.mixpanel.ViewTracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tracking library's manager and Mixpanel modules on the calls the app makes, on setups
 * and devices other than the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingLibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void managerWithoutPropertyTrackerStillTracksPageViews() {
        List<String> sent = new ArrayList<>();
        // trackEvent is overridden, so the event is recorded here and never sent.
        DefaultTracker tracker = new DefaultTracker(app);
        tracker.addListener(new TVPageTracking(new ViewTracking() {
            @Override
            protected void trackEvent(String event, Map params) {
                sent.add(event + " " + params.get("Opened view") + " after " + params.get("Last view"));
            }
        }));
        // Only the page tracker is registered; no property tracker is added.
        TrackerManager manager = new TrackerManager();
        manager.register(tracker);
        manager.start();
        manager.track("TrackingTVPageFragment", TrackingTypes.TrackingType.PSM_TRACKING_TYPE_PI,
                "TrackingGenericViewIdKey", Map.of("TrackingGenericViewIdKey", "Home"), null);
        // The first view opened has no earlier view, so "Last view" reads "undefined".
        assertEquals(List.of("[Action] Opened view Home after undefined"), sent);
    }

    @Test
    public void sessionStartsWithoutAVersionName() {
        // The shadow's package info is changed in place, so the app sees a null versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        List<String> sent = new ArrayList<>();
        new LifecycleTracking(app, app.getSharedPreferences("lifecycle", Context.MODE_PRIVATE)) {
            @Override
            protected void trackEvent(String event, Map params) {
                sent.add(event);
            }
        }.track("TrackingLifecycle", TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT,
                LifecycleEvents.appBecameVisibleEvent, null, null, null);
        assertTrue(sent.toString(), sent.contains("[Retention] New session started"));
    }

    @Test
    public void deviceTypeEventWithoutPropertiesSetsNoKind() {
        List<Object> people = new ArrayList<>();
        new EnvironmentTracker() {
            @Override
            protected void addPeopleProperties(Map<String, String> properties) {
                people.add(properties);
            }
        }.track("TrackingEnvironment", TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT,
                TrackingPropertyKeys.deviceTypeKey, null, null, null);
        // People properties are still added once, as an empty map, when no properties are passed.
        assertEquals(List.of(Map.of()), people);
    }
}

package de.renmezo.seventv.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MPConfig;

import de.renmezo.seventv.advertising.AdvertisingIdProvider;
import de.renmezo.seventv.tracking.ActivityTrackingCallbacksFactory;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.tracking.PlaybackTracker;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's tracking as AnalyticsModule and its factories build it, with the real Mixpanel library
 * (its queued events are read from its own database; offline, so nothing leaves) and the Analytics
 * stand-in's kept hits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "de.renmezo.seventv.tracking")
public class TrackingTest {
    private Application app;
    private SharedPreferences prefs;
    private Tracker ga;
    private ContentStore tracker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Offline mode keeps Mixpanel from sending; events stay queued in its database, which
        // events() reads.
        MPConfig.getInstance(app).setOfflineMode(() -> true);
        prefs = app.getSharedPreferences("DefaultSharedPrefs", Context.MODE_PRIVATE);
        // Built before buildTracker, which hands this same Analytics tracker to
        // ContentStoreFactory.
        ga = GoogleAnalyticsFactory.create(new AnalyticsModule(), () -> app).get();
        tracker = buildTracker();
    }

    private ContentStore buildTracker() {
        // Each call builds a new ContentStore over the same prefs, so a restart sees the switches
        // the last one saved.
        return ContentStoreFactory.create(new AnalyticsModule(), () -> app, () -> ga, ObjectMapper::new, () -> prefs).get();
    }

    /** The properties of each event of that name Mixpanel has queued, oldest first. */
    private List<JSONObject> events(String name) throws Exception {
        // Mixpanel writes events on its own worker looper; running that looper's pending tasks
        // first puts every queued event in the table before it is read.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Looper looper = t instanceof HandlerThread && t.getName().equals("com.mixpanel.android.AnalyticsWorker")
                    ? ((HandlerThread) t).getLooper() : null;
            if (looper != null) {
                shadowOf(looper).idle();
            }
        }
        List<JSONObject> found = new ArrayList<>();
        // Read-only, and closed in finally, so the library's own handle on the database is not
        // disturbed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // _id grows with each insert, so rows come back oldest first.
        try (Cursor c = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
            while (c.moveToNext()) {
                JSONObject event = new JSONObject(c.getString(0));
                if (event.getString("event").equals(name)) {
                    found.add(event.getJSONObject("properties"));
                }
            }
        } finally {
            db.close();
        }
        return found;
    }

    private List<String> gaScreens() {
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : ga.hits) {
            // Only screen views count; "&cd" holds the screen name, so events and other hit types
            // are skipped.
            if ("screenview".equals(hit.get("&t"))) {
                screens.add(hit.get("&cd"));
            }
        }
        return screens;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void activitiesDriveTheMixpanelSession() throws Exception {
        // The callbacks are registered by hand here, so activity starts and stops reach the
        // tracker.
        app.registerActivityLifecycleCallbacks(ActivityTrackingCallbacksFactory.create(() -> tracker).get());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();

        // The first start is an install and session "1", with no update, and the app turns active.
        assertEquals(1, events("App install").size());
        assertEquals("1", events("[Retention] New session started").get(0).getString("Sessions count"));
        assertEquals(0, events("App update").size());
        assertEquals("active", events("[Action] App State changed").get(0).getString("New state"));

        // Moving to another activity keeps the app in the foreground.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        // The second activity is already resumed when the first stops, so even 2 s later the state
        // stays active.
        idle(2000);
        assertEquals(1, events("[Action] App State changed").size());

        second.pause().stop();
        // After the last activity stops, "inactive" comes between 900 and 1100 ms later; these two
        // idles pin that window.
        idle(900);
        assertEquals(1, events("[Action] App State changed").size());
        idle(200);
        List<JSONObject> states = events("[Action] App State changed");
        assertEquals("inactive", states.get(1).getString("New state"));
        assertEquals("2", states.get(1).getString("Counter"));

        // The next start after a version change is a new session and an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        // Same install, new versionName: the start reports "1.0" to "1.1" and opens session "2"
        // with the last session's length.
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject update = events("App update").get(0);
        assertEquals("1.0", update.getString("Old version"));
        assertEquals("1.1", update.getString("New version"));
        List<JSONObject> sessions = events("[Retention] New session started");
        assertEquals(2, sessions.size());
        assertEquals("2", sessions.get(1).getString("Sessions count"));
        assertTrue(sessions.get(1).has("Last session gross length"));
        // An update never counts as a second install.
        assertEquals(1, events("App install").size());
    }

    @Test
    public void pageViewsCarryTheLastViewAndSkipRepeats() throws Exception {
        TvShow show = new TvShow();
        show.id = "42";
        show.title = "Show";
        // The second format view repeats the last one: Mixpanel skips it, while Analytics still
        // gets the screen, so there are 3 events but 4 screens.
        tracker.trackHomeView();
        tracker.trackFormatView(show);
        tracker.trackFormatView(show);
        tracker.trackSearchView();

        List<JSONObject> views = events("[Action] Opened view");
        assertEquals(3, views.size());
        // The first view has no earlier one, so its "Last view" reads "undefined".
        String[][] expected = {{"Home", "undefined"}, {"Format detail", "Home"}, {"Search", "Format detail"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], views.get(i).getString("Opened view"));
            assertEquals(expected[i][1], views.get(i).getString("Last view"));
        }
        assertEquals("42", views.get(1).getString("Content format ID"));
        assertEquals(List.of("Home", "Format detail", "Format detail", "Search"), gaScreens());
    }

    @Test
    public void playbackTrackerReportsTheVodStatistics() throws Exception {
        Video video = new Video();
        video.clipId = "c1";
        video.title = "Episode";
        video.tvShowTitle = "Show";
        video.duration = 60000;
        // Building the tracker already reports the view as initiated, before start().
        PlaybackTracker playback = new PlaybackTracker(tracker, video);
        assertEquals("c1", events("[Action] Video view initiated").get(0).getString("Content clip ID"));

        // Worked numbers: preroll 5 s; content 30 + 10 = 40 s; midroll 10 s; ads 15 s; overall 55
        // s; ratio 40 s / 60 s = 66.67 %.
        playback.start();
        idle(5000);
        playback.onPrerollEnd();
        idle(30000);
        playback.onMidrollStart();
        idle(10000);
        playback.onMidrollEnd();
        idle(10000);
        playback.finish();

        assertEquals("1", events("[Action] Video content view started").get(0).getString("Index"));
        JSONObject finished = events("[Action] Finished watching video").get(0);
        assertEquals("5.00", finished.getString("Total preroll view time (s)"));
        assertEquals("10.00", finished.getString("Total midroll view time (s)"));
        assertEquals("15.00", finished.getString("Total ads view time (s)"));
        assertEquals("40.00", finished.getString("Total content view time (s)"));
        assertEquals("55.00", finished.getString("Total overall VoD time (s)"));
        assertEquals("66.67", finished.getString("View time to content length ratio (%)"));
        assertEquals("Episode", finished.getString("Content video title"));
        assertEquals(List.of("Video detail"), gaScreens());
    }

    @Test
    public void optOutSendsItsEventAndStopsTheTrackers() throws Exception {
        tracker.trackLivestreamView();
        assertEquals(List.of("Livestream"), gaScreens());

        // The opt-out event is still queued before tracking stops; later page views and app starts
        // send nothing.
        tracker.toggleTracking();
        assertEquals(1, events("[Action] Tracking Opt-Out").size());
        tracker.trackLivestreamView();
        tracker.trackAppStart();
        assertEquals(List.of("Livestream"), gaScreens());
        assertEquals(0, events("[Retention] New session started").size());
        // after a restart the switch stays off for the Analytics page views and app links too
        ContentStore restarted = buildTracker();
        assertFalse(restarted.isTrackingEnabled());
        // The raw hit count is compared, so the provider change, which is no screen view, is
        // covered too.
        int hits = ga.hits.size();
        restarted.trackLivestreamView();
        restarted.trackProviderChange("Home", new Provider("Sixx", "Sixx", null));
        assertEquals(hits, ga.hits.size());

        // Turning tracking back on sends the opt-in event and restores Analytics page views.
        tracker.toggleTracking();
        assertEquals(1, events("[Action] Tracking Opt-In").size());
        tracker.trackLivestreamView();
        assertEquals(List.of("Livestream", "Livestream"), gaScreens());
    }

    @Test
    public void aCachedAdvertisingIdKeepsItsDashesUnlessAskedToDropThem() {
        String id = "38400000-8cf0-11bd-b23e-10b96e40000d";
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", id);
        List<String> ids = new ArrayList<>();
        // The first call may not yet read a cached id, so only the last two answers are compared:
        // false keeps the dashes, true drops them.
        AdvertisingIdProvider.loadAdvertisingId(app, true, ids::add);
        AdvertisingIdProvider.loadAdvertisingId(app, false, ids::add);
        AdvertisingIdProvider.loadAdvertisingId(app, true, ids::add);
        assertEquals(List.of(id, id.replace("-", "")), ids.subList(ids.size() - 2, ids.size()));
    }
}

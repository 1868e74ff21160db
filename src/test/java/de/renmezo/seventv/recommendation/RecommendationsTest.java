package de.renmezo.seventv.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import stubserver.StubServer;

/** Boot and app start schedule the recommendations alarm; the service it starts posts the cards. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void bootSetsTheAlarmWhoseServicePostsTheCatalogsVideos() throws Exception {
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // the app start scheduled the first update in two minutes
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // Only a lower bound of one minute is checked, not the exact delay.
        assertTrue(first.triggerAtTime > System.currentTimeMillis() + 60_000);
        // Cancelled, so that the peeks below show only alarms scheduled afterwards.
        alarmManager.cancel(first.operation);

        // switched off: no alarm
        Context off = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources res = super.getResources();
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Reports recommendations_active as false and leaves every other boolean
                        // as it is.
                        return id != R.bool.recommendations_active && super.getBoolean(id);
                    }
                };
            }
        };
        RecommendationsService.scheduleUpdates(off, 0);
        assertNull(alarms.peekNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // After the first run, the alarm repeats every two hours.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        // The first trigger after boot is due at once or already past.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());

        alarms.fireAlarm(alarm);
        // Firing the alarm sends its PendingIntent, which starts the service; Robolectric records
        // the start instead of running the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecommendationsService.class.getName(), started.getComponent().getClassName());
        Map<String, Notification> cards = run(started, null);

        // catalog, app's brand: highlights v1, v5; the three latest videos v7, v4, v3
        JsonNode catalog = new ObjectMapper().readTree(new File("stubs/stubserver/catalog.json"));
        // The TreeMap sorts the clip ids, so this holds whatever order the cards were posted in.
        assertEquals("[v1, v3, v4, v5, v7]", cards.keySet().toString());
        for (JsonNode video : catalog.path("videos")) {
            Notification card = cards.get(video.path("id").asText());
            if (card != null) {
                assertEquals(video.path("title").asText(), card.extras.getString(Notification.EXTRA_TEXT));
                for (JsonNode show : catalog.path("shows")) {
                    if (show.path("id").equals(video.path("show"))) {
                        assertEquals(show.path("title").asText(), card.extras.getString(Notification.EXTRA_TITLE));
                    }
                }
                // The background image is the video's teaser URL with a profile suffix added.
                assertEquals(StubServer.BASE + "/img/" + video.path("id").asText() + "-teaser/profile:mega_app_1280x720",
                        card.extras.getString("android.backgroundImageUri"));
                assertNotNull(card.getLargeIcon());
                assertEquals(R.drawable.brand_recommendation, card.getSmallIcon().getResId());
                assertEquals(Notification.CATEGORY_RECOMMENDATION, card.category);
            }
        }
    }

    @Test
    public void aVideoInBothListsIsPostedOnce() throws Exception {
        // the recent list answers the highlights: both lists hold v1 and v5
        Map<String, Notification> cards = run(new Intent(app, RecommendationsService.class), real -> new VideoRepository(null) {
            @Override
            public Observable<Page<Video>> loadHighlightsWithLimit(int limit) {
                return real.loadHighlightsWithLimit(limit);
            }

            @Override
            public Observable<Page<Video>> loadRecentVideosWithLimit(int limit) {
                return real.loadHighlightsWithLimit(limit);
            }
        });
        // Each video is posted once even though both lists return it.
        assertEquals("[v1, v5]", cards.keySet().toString());
    }

    /**
     * Runs the service as Android does (its worker thread) and returns the posted cards by the
     * clip id of their deeplink, checking that each deeplink is the app's.
     */
    private Map<String, Notification> run(Intent intent, java.util.function.UnaryOperator<VideoRepository> repository)
            throws InterruptedException {
        // Only created here, so the repository can be swapped before onStartCommand uses it.
        RecommendationsService service = Robolectric.buildService(RecommendationsService.class, intent).create().get();
        if (repository != null) {
            service.repository = repository.apply(service.repository);
        }
        service.onStartCommand(intent, 0, 1);
        // The service works on its own thread. The main looper is advanced in 10 ms steps so work
        // posted back to it runs. This waits at most 20 s for stopSelf.
        long end = System.currentTimeMillis() + 20000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails on a timeout rather than checking cards from a run that did not finish.
        assertTrue("timed out", shadowOf(service).isStoppedBySelf());
        Map<String, Notification> cards = new TreeMap<>();
        for (Notification card : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // getSavedIntent gives the Intent wrapped in the card's PendingIntent.
            Intent open = shadowOf(card.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.getDataString().startsWith("kabeleinsdoku://deeplink?type=vod&clipId="));
            // put returns null only for a new clip id, so a second card with the same clip id
            // fails here.
            assertNull("posted once", cards.put(open.getData().getQueryParameter("clipId"), card));
        }
        return cards;
    }
}

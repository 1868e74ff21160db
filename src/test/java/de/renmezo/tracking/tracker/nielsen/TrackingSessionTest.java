package de.renmezo.tracking.tracker.nielsen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velririx.vvsplayer.media.AdRequest;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.widget.controls.DefaultControlsView;
import com.velririx.vvsplayer.widget.video.VvsPlayerAdView;
import com.velririx.vvsplayer.widget.video.VvsPlayerPlaybackTest;
import com.zenmeno.storage.AppSdk;

import de.renmezo.tracking.model.VideoSessionConfig;
import de.renmezo.tracking.session.PlayerEventForwarder;
import de.renmezo.tracking.session.TrackingSessionFactory;
import de.renmezo.tracking.tracker.mixpanel.BeaconSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * A session built by TrackingSessionFactory with Beacon (Mixpanel) and Nielsen settings handed in
 * by a caller follows a clip played in a VvsPlayerAdView, joined the way the app's player screen joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingSessionTest {
    private static final String TOKEN = "mixpanel-token";

    @Test
    public void playerEventsReachMixpanelAndNielsen() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Any flush goes to the local server, never out.
        MixpanelAPI.getInstance(app, TOKEN).setServerURL(StubServer.BASE);
        NielsenConfig nielsenConfig = new NielsenConfig("nielsen-appid", true, false) { };
        AppSdk nielsen = NielsenSdkManager.getInstance().createSdk(app, nielsenConfig);
        // Drops the calls made while the SDK was created, so index 0 below is the session's own
        // first call.
        nielsen.calls.clear();
        int duration = VvsPlayerPlaybackTest.shortClipDuration();
        // Seconds by integer division, for example 95000 ms gives 95.
        VideoSessionConfig config = new VideoSessionConfig("clip-1", duration / 1000, "Brand", "app", "Show", "short",
                "Title", "clip-1", false, false, "(c)", -1, -1, true, null, -1, -1, -1, null, null, null, "show-1");

        PlayerEventForwarder session = TrackingSessionFactory.createSession(app, config,
                new BeaconSettings(TOKEN, true, false) { }, null, nielsenConfig);
        VvsPlayerAdView view = new VvsPlayerAdView(app);
        DefaultControlsView controls = new DefaultControlsView(app);
        controls.setPlayerControl(view.getPlayerControl());
        view.addAdListener(controls);
        // This order mirrors the app's player screen: the session is started and stopped before
        // any listener is attached. The assertions below expect Nielsen's first call to be "stop".
        session.startTracking();
        session.stopTracking();
        view.getPlayerControl().addListener(session);
        view.addAdListener(session);
        controls.setControlsViewCallback(session);
        // The ad stub answers the /vmap request with an ad error, so the content plays with no ad.
        view.play(new MediaSource(StubServer.BASE + "/dash/4713-6.mpd", 2), new AdRequest(StubServer.BASE + "/vmap"), false);
        view.getPlayerControl().start();
        // Waits until the duration is known, then moves the looper clock the clip's length plus 5
        // s so that it completes.
        VvsPlayerPlaybackTest.idleUntil(() -> view.getPlayerControl().getDuration() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(duration + 5000));

        assertEquals("stop", nielsen.calls.get(0));
        assertTrue(nielsen.calls.get(1).startsWith("loadMetadata {\"type\":\"content\",\"assetid\":\"clip-1\""));
        // Playhead positions are whole seconds.
        assertTrue(nielsen.calls.contains("setPlayheadPosition 15"));
        assertEquals("stop", nielsen.calls.get(nielsen.calls.size() - 1));
        // one update at each report boundary the clip passes (15, 30, 60 s of its 95 s)
        List<String> expected = List.of("Video Lifecycle Create", "Video Start", "Video Update", "Video Update",
                "Video Update", "Video Complete");
        List<String> events = new ArrayList<>();
        // The queue is read from Mixpanel's database. The test polls it up to 100 times at 50 ms,
        // about 5 s, before the final assert.
        for (int i = 0; i < 100 && !events.equals(expected); i++) {
            Thread.sleep(50);
            events = mixpanelEvents(app);
        }
        assertEquals(expected, events);
    }

    /**
     * No assertion is needed: the test passes if progress before any player info throws nothing.
     */
    @Test
    public void liveSessionCountsSecondsBeforeAnyPlayerInfo() {
        Application app = RuntimeEnvironment.getApplication();
        MixpanelAPI.getInstance(app, TOKEN).setServerURL(StubServer.BASE);
        PlayerEventForwarder session = TrackingSessionFactory.createSession(app, new VideoSessionConfig("Brand", false),
                new BeaconSettings(TOKEN, true, false) { }, null, null);
        session.startTracking();
        session.stopTracking();
        session.onSeekComplete();
        session.onProgress(1000);
        session.onProgress(2000);
    }

    @Test
    public void nielsenLengthHasADotInAGermanLocale() {
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma; the Nielsen length must still read "90.00". The
        // finally block restores the default so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Application app = RuntimeEnvironment.getApplication();
            NielsenConfig nielsenConfig = new NielsenConfig("nielsen-appid", true, false) { };
            AppSdk nielsen = NielsenSdkManager.getInstance().createSdk(app, nielsenConfig);
            nielsen.calls.clear();
            VideoSessionConfig config = new VideoSessionConfig("clip-1", 90, "Brand", "app", "Show", "short",
                    "Title", "clip-1", false, false, "(c)", -1, -1, true, null, -1, -1, -1, null, null, null, "show-1");
            // No Beacon settings, so only Nielsen is tracked.
            PlayerEventForwarder session = TrackingSessionFactory.createSession(app, config, null, null, nielsenConfig);
            session.startTracking();
            session.stopTracking();
            session.onSeekComplete();
            // loadMetadata is expected among the calls once these three steps have run.
            assertTrue(nielsen.calls.toString(), nielsen.calls.stream().anyMatch(
                    call -> call.startsWith("loadMetadata") && call.contains("\"length\":\"90.00\"")));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The video events Mixpanel has queued (it sends nothing until a flush). */
    private static List<String> mixpanelEvents(Application app) throws Exception {
        List<String> events = new ArrayList<>();
        // A missing file means nothing is queued yet; opening it read-only would throw.
        if (!app.getDatabasePath("mixpanel").exists()) {
            return events;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // _id keeps queue order. Events not starting with "Video" are skipped.
        try (Cursor cursor = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                String event = new JSONObject(cursor.getString(0)).getString("event");
                if (event.startsWith("Video")) {
                    events.add(event);
                }
            }
        } finally {
            db.close();
        }
        return events;
    }
}

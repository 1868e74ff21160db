package de.renmezo.seventv.analytics;

import static com.velririx.vvsplayer.widget.video.VvsPlayerPlaybackTest.idleUntil;
import static de.renmezo.seventv.fragments.HomeScreenTest.top;
import static de.renmezo.seventv.fragments.TvShowDetailsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import androidx.leanback.widget.ListRow;

import com.adjust.sdk.Adjust;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.fragments.BrowsePresenter;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VideoPlayerFragment;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Tracking through the app: start, open a show, play a video, leave. The app's Mixpanel events
 * (the real library's queue), people properties, Analytics hits and Adjust calls (the stand-ins')
 * in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppTrackingTest {

    /**
     * Adjust calls land in a static list, so it is cleared first to keep only this run's calls.
     */
    @Test
    public void startShowVideoAndLeaveAreTrackedInOrder() throws Exception {
        StubServer.start();
        Adjust.calls.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        BrowsePresenter home = (BrowsePresenter) top(activity);
        // Home has five rows, and row 3 holds the shows.
        idleUntil(() -> home.getAdapter().size() == 5);
        ListRow shows = (ListRow) home.getAdapter().get(3);
        for (int i = 0; i < shows.getAdapter().size(); i++) {
            if (((TvShow) shows.getAdapter().get(i)).id.equals("s1")) {
                // The loop does not stop at a match, so every item with id s1 is clicked.
                home.getOnItemViewClickedListener().onItemClicked(null, shows.getAdapter().get(i), null, shows);
            }
        }
        TvShowDetailsFragment details = (TvShowDetailsFragment) top(activity);
        idleUntil(() -> details.getAdapter() != null && details.getAdapter().size() == 4);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.watch_latest_full_episode)).performClick();
        idleUntil(() -> top(activity) instanceof VideoPlayerFragment);
        // isPlaying (playWhenReady) may be set before the manifest is read: it plays once its duration is known too
        PlayerControl player = ((VvsPlayerAdView) activity.findViewById(R.id.vvs_player_view)).getPlayerControl();
        idleUntil(() -> player.getDuration() > 0 && player.isPlaying());
        // Four seconds of playback let the content-start tracking go out before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        List<String> mixpanel = new ArrayList<>();
        // Mixpanel writes its queue on its own thread, so the list is rebuilt every 50 ms, for at
        // most 100 rounds (5 s), until the last expected event appears.
        for (int i = 0; i < 100 && !mixpanel.contains("[Action] App State changed inactive"); i++) {
            Thread.sleep(50);
            mixpanel.clear();
            for (JSONObject event : queue("events")) {
                JSONObject p = event.getJSONObject("properties");
                String name = event.getString("event");
                // Entries named with "$" and "Integration" are left out. "Opened view" and "New
                // state" are appended so the entries can be told apart.
                if (!name.startsWith("$") && !name.equals("Integration")) {
                    mixpanel.add(name + (p.has("Opened view") ? " " + p.get("Opened view") : "")
                            + (p.has("New state") ? " " + p.get("New state") : ""));
                }
            }
        }
        assertEquals(List.of("App install", "[Retention] New session started", "[Action] App State changed active",
                "[Action] Opened view Home", "[Action] Opened view Format detail", "[Action] Opened view Video detail",
                "[Action] Video view initiated", "[Action] Video content view started",
                "[Action] Finished watching video", "[Action] App State changed inactive"), mixpanel);
        JSONObject people = new JSONObject();
        for (JSONObject record : queue("anonymous_people")) {
            // Merged in queue order, so a later record, or $set_once after $set, overrides an
            // earlier value for the same name.
            for (String op : new String[] {"$set", "$set_once"}) {
                JSONObject values = record.optJSONObject(op);
                for (int i = 0; values != null && i < values.names().length(); i++) {
                    people.put(values.names().getString(i), values.get(values.names().getString(i)));
                }
            }
        }
        assertEquals("TV", people.get("Device kind"));
        assertEquals("Android", people.get("Operating System"));
        // the advertising id AdvertisingIdProvider gave the app, the one the player's ad request carries
        assertEquals(1, logs("IMA", "&ppid=" + people.getString("Advertising ID") + "&").size());

        assertEquals(List.of("Home", "Format detail", "Video detail", "Init", "Video Initial Play", "Video Start",
                "Video Pause", "Lifecycle Abort"), logs("GoogleAnalytics", "hit kept"));
        // "resume " keeps its trailing space as recorded.
        assertEquals(List.of("resume ", "pause"), Adjust.calls);
    }

    @Test
    public void aPlaylistVideoPlayedAgainIsTrackedAndTheSessionBeforeItEnds() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ArrayList<Video> playlist = new ArrayList<>();
        for (String id : new String[] {"v1", "v2"}) {
            Video video = new Video();
            video.id = id;
            video.clipId = id.equals("v1") ? "4711" : "4712";
            playlist.add(video);
        }
        activity.pushFragment(VideoPlayerFragment.newInstance(playlist.get(0), playlist, false), "player", true);
        // the first video gets its stream URL; next plays the second, previous the first again
        idleUntil(() -> logs("GoogleAnalytics", "&ec=Video Start").size() == 1);
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS}) {
            // The count is taken before each key, so the wait needs exactly one more start.
            int started = logs("GoogleAnalytics", "&ec=Video Start").size();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            idleUntil(() -> logs("GoogleAnalytics", "&ec=Video Start").size() == started + 1);
        }
        List<String> start = List.of("Video detail", "Init", "Video Initial Play", "Video Start");
        List<String> expected = new ArrayList<>(List.of("Home"));
        expected.addAll(start);
        // Each skip ends the running video with Video detail and Lifecycle Abort, then starts the
        // next one without Video detail (subList(1, 4)). Fifteen entries are expected in all: 1 +
        // 4 + 2 × (2 + 3).
        for (int i = 0; i < 2; i++) {
            expected.addAll(List.of("Video detail", "Lifecycle Abort"));
            expected.addAll(start.subList(1, 4));
        }
        assertEquals(expected, logs("GoogleAnalytics", "hit kept"));
    }

    /** The records Mixpanel has queued in that table (it sends nothing: its endpoints answer 404). */
    private static List<JSONObject> queue(String table) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mixpanel")
                .getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by _id keeps the order in which Mixpanel queued the records.
        try (Cursor c = db.rawQuery("SELECT data FROM " + table + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                found.add(new JSONObject(c.getString(0)));
            }
        } finally {
            db.close();
        }
        return found;
    }

    /** The log lines of that tag holding the text; an Analytics hit as its screen or event name. */
    private static List<String> logs(String tag, String part) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // An event's category (&ec=) is preferred, else the screen name (&cd=). The value runs
            // up to a comma or "}", and a matching line without either is kept whole.
            Matcher hit = Pattern.compile(item.msg.contains("&ec=") ? "&ec=([^,}]*)" : "&cd=([^,}]*)").matcher(item.msg);
            if (item.msg.contains(part)) {
                found.add(hit.find() ? hit.group(1) : item.msg);
            }
        }
        return found;
    }
}

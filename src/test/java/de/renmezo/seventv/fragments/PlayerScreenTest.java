package de.renmezo.seventv.fragments;

import static com.velririx.vvsplayer.widget.video.VvsPlayerPlaybackTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The player screen from the deeplink and from a playlist: the stream the playback-source
 * service resolves plays in the player stand-in, media keys move it, errors 1428/1429 show the
 * dialog whose Retry reloads the video by its id and whose Close stops playback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayerScreenTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private static ActivityController<MainActivity> deeplink(String videoId) {
        // The same deeplink form as the search suggestions' rows.
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("kabeleinsdoku://deeplink?type=vod&clipId=" + videoId))).setup();
    }

    /**
     * Unlike HomeScreenTest.top, this does not idle the main looper.
     */
    private static Fragment top(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static PlayerControl player(MainActivity activity) {
        return ((VvsPlayerAdView) activity.findViewById(R.id.vvs_player_view)).getPlayerControl();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The player and ad libraries report here through log lines; matching is by substring.
     */
    private static List<String> logs(String tag, String part) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static void press(MainActivity activity, int keyCode) {
        // Down and up together make a single tap, not a held key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String dialogMessage(MainActivity activity) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("error");
        // Null while no error dialog is shown; the message argument is a string resource id.
        return dialog == null ? null : activity.getString(dialog.getArguments().getInt("message"));
    }

    @Test
    public void deeplinkPlaysTheStreamTheServiceResolvedWithDrmWhenTheCatalogSaysSo() {
        MainActivity drm = deeplink("v1").get();
        // Waits for the player fragment, a known duration and playback.
        idleUntil(() -> top(drm) instanceof VideoPlayerFragment && player(drm).getDuration() > 0 && player(drm).isPlaying());
        List<String> prepared = logs("ExoPlayer", "prepare ");
        // One prepare only; the catalog marks v1 as DRM, so the licence URL with its token follows
        // the manifest.
        assertEquals(1, prepared.size());
        assertTrue(prepared.get(0), prepared.get(0).matches("prepare " + StubServer.BASE
                + "/dash/4711-14\\.mpd licence " + StubServer.BASE + "/drm/widevine\\?token=\\w+"));
        // ads were requested (none answered) by the VMAP URL with the advertising id
        List<String> ads = logs("IMA", drm.getString(R.string.vmap_prefix) + "?os=android&devicetype=tv&videoid=4711&ppid=");
        assertEquals(1, ads.size());
        // ppid is the advertising id as 16 to 32 hex digits; the brand is URL-encoded.
        assertTrue(ads.get(0), ads.get(0).matches(".*&ppid=[0-9a-f]{16,32}&brand=kabel%20eins%20Doku"));
        assertEquals("Die Werkstatt-Retter", text(drm, R.id.video_tvshow));
        assertEquals("Der alte Traktor", text(drm, R.id.video_title));
        assertEquals("© kabel eins Doku", text(drm, R.id.video_copyright));
        assertEquals(View.VISIBLE, drm.findViewById(R.id.product_placement).getVisibility());
        // the playback tracker (video view) and the tracking session (start) both reported
        assertEquals(1, logs("GoogleAnalytics", "&cd=Video detail").size());
        assertEquals(1, logs("GoogleAnalytics", "&ec=Video Start").size());
        int position = player(drm).getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds idled advance playback by at least 2000 ms.
        assertTrue(player(drm).getCurrentPosition() >= position + 2000);

        // Cleared so the second deeplink's prepare is the only one logged.
        ShadowLog.reset();
        MainActivity plain = deeplink("v2").get();
        idleUntil(() -> top(plain) instanceof VideoPlayerFragment && player(plain).getDuration() > 0
                && player(plain).isPlaying());
        // No licence part: v2 plays without DRM.
        assertEquals(List.of("prepare " + StubServer.BASE + "/dash/4712-6.mpd"), logs("ExoPlayer", "prepare "));
        assertEquals("Die Dampfwalze", text(plain, R.id.video_title));
        // Product placement shows for v1 only.
        assertEquals(View.GONE, plain.findViewById(R.id.product_placement).getVisibility());
    }

    private static Video video(String id, String clipId, String title) {
        Video video = new Video();
        video.id = id;
        video.clipId = clipId;
        video.title = title;
        return video;
    }

    @Test
    public void mediaKeysSeekStopAndMoveThroughThePlaylistWithWrapAround() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ArrayList<Video> playlist = new ArrayList<>(List.of(video("v1", "4711", "A"), video("v2", "4712", "B"),
                video("v3", "4713", "C")));
        // Starts at C, the last clip, so next must wrap to A.
        activity.pushFragment(VideoPlayerFragment.newInstance(playlist.get(2), playlist, false), "player", true);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerControl player = player(activity);
        idleUntil(() -> player.getDuration() > 0 && player.isPlaying());
        View controls = activity.findViewById(R.id.container);

        // a tap jumps 1/20 of the duration (C's, from the catalog) and shows the controls, which hide 2 s later
        int step = player.getDuration() / 20;
        int position = player.getCurrentPosition();
        press(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(position + step, player.getCurrentPosition());
        assertEquals(View.VISIBLE, controls.getVisibility());
        press(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(position, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, controls.getVisibility());

        // held: after 500 ms playback pauses and jumps a step every 50 ms; release jumps once more and resumes
        position = player.getCurrentPosition();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        // 575 ms covers the 500 ms delay and at least one 50 ms tick, hence at least two steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(575));
        assertFalse(player.isPlaying());
        int held = player.getCurrentPosition();
        assertTrue(held >= position + 2 * step);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        assertTrue(player.isPlaying());
        // 100 ms leeway, since playback runs again after release.
        assertEquals(held + step, player.getCurrentPosition(), 100);

        press(activity, KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(player.isPlaying());
        // Stop rewinds to 0 as well as pausing.
        assertEquals(0, player.getCurrentPosition());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.isPlaying());

        // one press moves one clip: from the last, next wraps to the first, previous back to the last
        // isPlaying (playWhenReady) stays set while the next clip prepares: it plays once its duration is read
        press(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
        // A's manifest logged once means A was prepared once; C's count reaches 2 only after
        // previous wraps back.
        idleUntil(() -> logs("ExoPlayer", "4711-14").size() == 1 && player.getDuration() > 0 && player.isPlaying());
        assertEquals("A", text(activity, R.id.video_title));
        press(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        idleUntil(() -> logs("ExoPlayer", "4713-6").size() == 2 && player.getDuration() > 0 && player.isPlaying());
        assertEquals("C", text(activity, R.id.video_title));
        // each clip's tracking session started, C's again although it had its stream URL
        assertEquals(3, logs("GoogleAnalytics", "&ec=Video Start").size());
    }

    @Test
    public void sourceAndLoadErrorsShowTheDialogWhoseRetryReloadsTheVideoById() {
        // v7 has no sources: 1429; Retry loads the video by its id and asks for its sources again
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        Video v7 = video("v7", "4799", "D");
        activity.pushFragment(VideoPlayerFragment.newInstance(v7, new ArrayList<>(List.of(v7)), false), "player", true);
        // v7 has no sources, so the dialog shows the client error (1429).
        idleUntil(() -> dialogMessage(activity) != null);
        assertEquals(activity.getString(R.string.error_mds_client), dialogMessage(activity));
        ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("error")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The same "retry" intent the dialog's Retry button sends.
        controller.newIntent(new Intent(activity, MainActivity.class).setAction("retry"));
        idleUntil(() -> dialogMessage(activity) != null);
        assertEquals(activity.getString(R.string.error_mds_client), dialogMessage(activity));
        // The reload replaced the title "D" with the server's title for v7.
        assertEquals("Die Rueckkehr", text(activity, R.id.video_title));

        // an unknown video: 1428; Close asks MainActivity to leave the player (stopPlayback)
        MainActivity unknown = deeplink("v0").get();
        idleUntil(() -> dialogMessage(unknown) != null);
        // An unknown video gives the try-again message (1428).
        assertEquals(unknown.getString(R.string.error_try_again), dialogMessage(unknown));
        Bundle buttons = unknown.getFragmentManager().findFragmentByTag("error").getArguments();
        // Retry reloads; Close sends "stopPlayback" to MainActivity.
        assertEquals("retry", shadowOf((PendingIntent) buttons.getParcelable("posBtnAction")).getSavedIntent().getAction());
        assertEquals("stopPlayback", shadowOf((PendingIntent) buttons.getParcelable("negBtnAction")).getSavedIntent().getAction());
    }
}

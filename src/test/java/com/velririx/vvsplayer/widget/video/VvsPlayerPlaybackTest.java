package com.velririx.vvsplayer.widget.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velririx.vvsplayer.ads.AdException;
import com.velririx.vvsplayer.ads.AdListenerAdapter;
import com.velririx.vvsplayer.media.AdRequest;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.playback.PlaybackListener;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.widget.controls.ControlsListener;
import com.velririx.vvsplayer.widget.controls.DefaultControlsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * A VvsPlayerAdView plays a DASH manifest from the server replacement: the ad request fails (no ad
 * server), content starts, the controls report progress, and the end is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VvsPlayerPlaybackTest {
    private VvsPlayerAdView view;
    private PlayerControl player;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        view = new VvsPlayerAdView(RuntimeEnvironment.getApplication());
        player = view.getPlayerControl();
        // Content start shows up as onSeekComplete and is recorded as "playing".
        player.addListener(new PlaybackListener() {
            @Override public void onError(Exception e) { events.add("error"); }
            @Override public void onSeekComplete() { events.add("playing"); }
            @Override public void onCompleted() { events.add("end"); }
        });
        view.addAdListener(new AdListenerAdapter() {
            @Override public void onAdError(AdException error) { events.add("adError"); }
        });
    }

    @Test
    public void contentPlaysToItsEndAfterTheAdRequestFails() throws Exception {
        DefaultControlsView controls = new DefaultControlsView(RuntimeEnvironment.getApplication());
        controls.setPlayerControl(player);
        view.addAdListener(controls);
        final List<Integer> progress = new ArrayList<>();
        controls.setControlsViewCallback(recorder(progress));

        // Read before play, from the catalog the stub server serves.
        int duration = shortClipDuration();
        // No ad server answers /vmap, so the ad request fails and content starts alone.
        view.play(new MediaSource(StubServer.BASE + "/dash/4713-6.mpd", 2), new AdRequest(StubServer.BASE + "/vmap"), false);
        player.start();
        // The ad error and the content start come from independent sources, in either order.
        idleUntil(() -> player.getDuration() > 0 && events.size() >= 2);

        assertEquals(duration, player.getDuration());
        // Sorted, since the two events may come in either order.
        assertEquals(List.of("adError", "playing"), events.stream().sorted().collect(Collectors.toList()));
        // Ten seconds of main-looper time move playback to 10 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The position is in milliseconds.
        assertEquals(10, player.getCurrentPosition() / 1000);
        // Progress is reported in whole seconds, starting at 0.
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(10), progress.get(progress.size() - 1));

        // Idling a further full duration is enough to reach the end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(duration));
        assertEquals(List.of("adError", "playing"), events.subList(0, 2).stream().sorted().collect(Collectors.toList()));
        // Only the end follows the first two events.
        assertEquals(List.of("end"), events.subList(2, events.size()));
        // The position stops at exactly the duration.
        assertEquals(duration, player.getCurrentPosition());
        assertFalse(player.isPlaying());
    }

    @Test
    public void progressStopsWhileTheControlsAreOffTheWindow() {
        // A real activity window, so that the controls can be attached and detached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultControlsView controls = new DefaultControlsView(activity);
        controls.setPlayerControl(player);
        final List<Integer> progress = new ArrayList<>();
        // A progress report is asked for every 1000 ms.
        controls.setProgressCallback(recorder(progress), 1000);
        activity.setContentView(controls);
        view.play(new MediaSource(StubServer.BASE + "/dash/4713-6.mpd", 2), new AdRequest(StubServer.BASE + "/vmap"), false);
        player.start();
        idleUntil(() -> !progress.isEmpty());

        // While the controls are detached, five seconds bring no reports.
        activity.setContentView(new View(activity));
        int reported = progress.size();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(reported, progress.size());

        // Reattaching restarts the reports.
        activity.setContentView(controls);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(progress.size() > reported);
    }

    @Test
    public void unreadableUrlReportsError() {
        // A manifest path the server does not have.
        view.play(new MediaSource(StubServer.BASE + "/dash/missing", 2), new AdRequest(StubServer.BASE + "/vmap"), false);
        player.start();
        idleUntil(() -> events.contains("error"));

        // The ad request still fails on its own, independent of the content error.
        assertTrue(events.contains("adError"));
        assertFalse(events.contains("playing"));
        // Without a manifest, the duration stays 0.
        assertEquals(0, player.getDuration());
    }

    /** A controls callback that records each reported position. */
    private static ControlsListener.Callback recorder(final List<Integer> progress) {
        return new ControlsListener.Callback() {
            @Override public void onProgress(int positionSec) { progress.add(positionSec); }
            @Override public void onSeekStarted() { }
            @Override public void onSeekTo(int positionSec) { }
            @Override public void onPlayRequested() { }
        };
    }

    /** The duration of the catalog's short clip (v3, clipId 4713) that the server's manifest gives. */
    public static int shortClipDuration() throws java.io.IOException {
        // The relative path needs the test to run from the project directory. Entry 2 is clip
        // 4713.
        return new ObjectMapper().readTree(new File("stubs/stubserver/catalog.json"))
                .path("videos").get(2).path("duration").asInt();
    }

    /** The manifest is read on a thread of its own; its answer lands on the (paused) main looper. */
    public static void idleUntil(BooleanSupplier condition) {
        // Up to 500 rounds of about 10 ms each, roughly 5 s, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Idling runs what the manifest thread has posted; the sleep gives that thread time to
            // post.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}

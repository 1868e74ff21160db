package com.velririx.vvsplayer.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.velririx.vvsplayer.R;
import com.velririx.vvsplayer.ads.AdListenerAdapter;
import com.velririx.vvsplayer.ads.AdUnit;
import com.velririx.vvsplayer.ads.AdsController;
import com.velririx.vvsplayer.media.AdRequest;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.util.PlaybackUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The AdsController/AdStateTracker rules on the ad events IMA would send, as VvsPlayerAdView joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRulesTest {
    private VvsPlayerAdView view;
    private AdsController ads;
    private PlayerControl content;
    private final List<Integer> podPositions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        view = new VvsPlayerAdView(RuntimeEnvironment.getApplication());
        // Nothing is idled, so neither the manifest nor the (failing) ad request answers here.
        view.play(new MediaSource("http://127.0.0.1:9/none.mpd", 2), new AdRequest("http://127.0.0.1:9/vmap"), false);
        // adController is private; reflection lets the tests feed made-up IMA events straight to
        // the controller.
        Field field = VvsPlayerAdView.class.getDeclaredField("adController");
        field.setAccessible(true);
        ads = (AdsController) field.get(view);
        // The content player's control, distinct from the view's own control that reports ad
        // playback.
        content = ((VvsPlayerBaseView) view.findViewById(R.id.content_player)).getPlayerControl();
        // Records the pod position of every ad that reaches ad listeners.
        view.addAdListener(new AdListenerAdapter() {
            @Override
            public void onAdStarted(AdUnit ad) {
                podPositions.add(ad.getPodPosition());
            }
        });
    }

    @Test
    public void shortAdWhileContentStoppedResumesContent() {
        // A 2 s ad counts as short: content resumes, and the ad player stays hidden.
        ads.onAdEvent(event(AdEventType.CONTENT_PAUSE_REQUESTED, 2.0, 0));
        ads.onAdEvent(event(AdEventType.STARTED, 2.0, 0));

        assertTrue(content.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.ad_player).getVisibility());
        assertFalse(PlaybackUtils.isAdPlaying(view.getPlayerControl()));
        // Short ads reach ad listeners only when placeholder clip events are forwarded.
        assertTrue(podPositions.isEmpty());
    }

    @Test
    public void longAdShowsAdPlayerAndPausesContentUntilResume() {
        // Content has to be playing first, so that the pause can be seen.
        content.start();
        ads.onAdEvent(event(AdEventType.CONTENT_PAUSE_REQUESTED, 20.0, 0));
        ads.onAdEvent(event(AdEventType.STARTED, 20.0, 0));

        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_player).getVisibility());
        assertFalse(content.isPlaying());
        assertTrue(PlaybackUtils.isAdPlaying(view.getPlayerControl()));

        // A duration of -1 makes event() give no ad, as with a real resume event.
        ads.onAdEvent(event(AdEventType.CONTENT_RESUME_REQUESTED, -1, 0));

        assertEquals(View.GONE, view.findViewById(R.id.ad_player).getVisibility());
        assertTrue(content.isPlaying());
        assertFalse(PlaybackUtils.isAdPlaying(view.getPlayerControl()));
    }

    @Test
    public void podIndexGivesPreMidAndPostRoll() {
        content.start();
        // Pod index 0 gives position 0, index 3 gives 1 and -1 gives -1: pre, mid and post roll.
        ads.onAdEvent(event(AdEventType.STARTED, 20.0, 0));
        ads.onAdEvent(event(AdEventType.STARTED, 20.0, 3));
        ads.onAdEvent(event(AdEventType.STARTED, 20.0, -1));
        // From here on, short ads reach the listeners too; the 2 s mid-roll adds the last 1.
        view.setForwardPlaceholderClipEvents(true);
        ads.onAdEvent(event(AdEventType.STARTED, 2.0, 1));

        assertEquals(List.of(0, 1, -1, 1), podPositions);
    }

    private static AdEvent event(final AdEventType type, final double duration, final int podIndex) {
        // A negative duration stands for an event without an ad.
        final Ad ad = duration < 0 ? null : new Ad() {
            @Override public String getAdId() { return "ad"; }
            @Override public double getDuration() { return duration; }
            @Override public boolean isLinear() { return true; }
            @Override public AdPodInfo getAdPodInfo() {
                return new AdPodInfo() {
                    // Every made-up ad is first in its pod.
                    @Override public int getAdPosition() { return 1; }
                    @Override public int getPodIndex() { return podIndex; }
                };
            }
        };
        return new AdEvent() {
            @Override public AdEventType getType() { return type; }
            @Override public Ad getAd() { return ad; }
            @Override public Map<String, String> getAdData() { return null; }
        };
    }
}

package de.renmezo.seventv.fragments;

import static de.renmezo.seventv.fragments.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.leanback.widget.ListRow;

import com.google.android.exoplayer.demo.player.DemoPlayer;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.fragments.helper.SelectableHeaderView;
import de.renmezo.seventv.fragments.leanback.DPadWebView;
import de.renmezo.seventv.fragments.leanback.WebViewFragment;
import de.renmezo.seventv.model.Info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;


import stubserver.StubServer;

/**
 * An info card of the home screen opens its page; the home screen's live header plays the live
 * stream muted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = WebPageAndLiveHeaderTest.RecordingPlayer.class,
        instrumentedPackages = "com.google.android.exoplayer.demo.player")
public class WebPageAndLiveHeaderTest {

    private MainActivity activity;
    private BrowsePresenter home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home = (BrowsePresenter) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // The home rows load asynchronously; the tests expect five of them, with the info row
        // last.
        waitFor(() -> home.getAdapter().size() == 5);
    }

    @Test
    public void infoCardOpensItsPageWithTitleAndAppVersion() {
        ListRow more = (ListRow) home.getAdapter().get(4);
        // The imprint card is taken as the second-to-last item of the last row, so reordering the
        // info cards breaks this.
        Info imprint = (Info) more.getAdapter().get(more.getAdapter().size() - 2);
        // The listener is called with null view holders, so it must cope without them.
        home.getOnItemViewClickedListener().onItemClicked(null, imprint, null, more);
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment page = (WebViewFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        DPadWebView webView = page.getView().findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.info_imprint_url), shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.info_imprint_title),
                ((TextView) page.getView().findViewById(R.id.web_view_title)).getText().toString());
        assertEquals("App Version: 1.0",
                ((TextView) page.getView().findViewById(R.id.web_view_app_version)).getText().toString());
        // links on the page stay on it
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StubServer.BASE + "/"));
    }

    @Test
    public void liveHeaderPlaysTheLiveStreamMuted() {
        SelectableHeaderView header = find(activity.getWindow().getDecorView());
        // Reads the private fields by the names "player", one inside the other. Renaming either
        // field breaks this lookup.
        DemoPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(
                header.findViewById(R.id.vvs_player_view), "player"), "player");
        // Playback starts only after prepare, so the URLs have been recorded once this wait ends.
        waitFor(() -> player.getPlayerControl().isPlaying());
        // The DemoPlayer package is listed under instrumentedPackages, which is what lets
        // RecordingPlayer shadow a class outside the Android SDK.
        RecordingPlayer prepared = Shadow.extract(player);
        assertEquals(StubServer.BASE + "/dash/live-" + activity.getString(R.string.stream_id) + ".mpd", prepared.url);
        assertTrue(prepared.drmLicenseUrl.startsWith(StubServer.BASE + "/drm/widevine?token="));
        // A volume of exactly 0 is how muting shows up.
        assertEquals(0f, (float) ReflectionHelpers.getField(player, "volume"), 0f);
    }

    /**
     * Depth-first search for the first SelectableHeaderView. Returns null if there is none.
     */
    private static SelectableHeaderView find(View view) {
        if (view instanceof SelectableHeaderView) {
            return (SelectableHeaderView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SelectableHeaderView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Keeps what the ExoPlayer stand-in is prepared with. */
    @Implements(value = DemoPlayer.class, isInAndroidSdk = false)
    public static class RecordingPlayer {
        @RealObject
        private DemoPlayer real;
        String url;
        String drmLicenseUrl;

        @Implementation
        protected void prepare(String url, String drmLicenseUrl) {
            this.url = url;
            this.drmLicenseUrl = drmLicenseUrl;
            // Forwards to the real prepare, so playback really starts; without this, isPlaying
            // would never become true.
            reflector(Player.class, real).prepare(url, drmLicenseUrl);
        }
    }

    @ForType(DemoPlayer.class)
    interface Player {
        @Direct
        void prepare(String url, String drmLicenseUrl);
    }
}

package com.velririx.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import de.renmezo.kabeleinsdoku.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The playback-source clients, set up from the resources as their callers do, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackClientsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before each test; the returned URLs are checked against StubServer.BASE.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private SourcesClient sourcesClient(String salt) {
        // Token and client name come from the resources as in the app. Only the salt varies
        // between tests.
        return new SourcesClient(context.getString(R.string.video_stream_url), context.getString(R.string.vas_token),
                context.getString(R.string.vas_client_name), salt);
    }

    @Test
    public void sourcesWithAndWithoutDrm() throws Exception {
        SourcesClient client = sourcesClient(context.getString(R.string.vas_salt));

        SourcesResponse plain = client.getSources("4712");
        // Clip 4712 is served without DRM, so getDrm gives null.
        assertNull(plain.getDrm());
        assertEquals(StubServer.BASE + "/dash/4712-6.mpd", plain.getSourceUrls().get(6));

        SourcesResponse protectedSources = client.getSources("4711");
        // Clip 4711 has source 14 only, and it comes with a Widevine license URL and a token.
        assertEquals(Collections.singleton(14), protectedSources.getSourceUrls().keySet());
        assertEquals(StubServer.BASE + "/dash/4711-14.mpd", protectedSources.getSourceUrls().get(14));
        assertEquals(StubServer.BASE + "/drm/widevine", protectedSources.getDrm().licenseUrl);
        assertFalse(protectedSources.getDrm().token.isEmpty());
    }

    @Test
    public void sourceErrors() throws Exception {
        // A wrong salt is refused with error code 15, and an unknown clip as not found.
        assertErrorCode(15, sourcesClient("xx-wrong-salt"), "4711");
        assertErrorCode(ApiException.SERVER_NOT_FOUND, sourcesClient(context.getString(R.string.vas_salt)), "4799");
    }

    private static void assertErrorCode(int code, SourcesClient client, String clipId) throws Exception {
        try {
            client.getSources(clipId);
            fail();
        } catch (ApiException e) {
            assertEquals(code, e.errorCode);
        }
    }

    @Test
    public void liveUrlsWithDrm() throws Exception {
        // Live URLs use client_name, whereas the sources client uses vas_client_name.
        DashUrls urls = new UrlsClient(context.getString(R.string.live_tv_url), context.getString(R.string.vas_token),
                context.getString(R.string.client_name), context.getString(R.string.vas_salt))
                .getUrls(context.getString(R.string.stream_id));

        assertEquals(StubServer.BASE + "/dash/live-kabeleinsdoku.mpd", urls.getUrl());
        assertEquals(StubServer.BASE + "/drm/widevine", urls.getDrm().licenseUrl);
        assertFalse(urls.getDrm().token.isEmpty());
    }
}

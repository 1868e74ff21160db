package de.renmezo.seventv.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.pritenia.helium.HeliumClient;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.EpgEntry;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import stubserver.StubServer;

/** The repositories through the Helium client as ApiModule builds it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentRepositoriesTest {

    private final ApiModule module = new ApiModule();
    private Context context;
    private HeliumClient client;
    private VideoRepository videos;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        ObjectMapper mapper = module.provideObjectMapper();
        // The client is built from the same config and mapper providers the app uses.
        client = module.provideHeliumClient(module.provideHeliumConfig(context, mapper), mapper);
        videos = module.provideVideoRepository(module.provideVideoApi(client));
    }

    private String storedToken() {
        return context.getSharedPreferences("device_store", Context.MODE_PRIVATE).getString("device_token", null);
    }

    private static List<String> ids(List<Video> items) {
        List<String> ids = new ArrayList<>();
        for (Video video : items) {
            ids.add(video.id);
        }
        return ids;
    }

    @Test
    public void loadsContentAsOneRegisteredDeviceWithSignedRequests() {
        TvShowRepository shows = module.provideTvShowRepository(module.provideTvShowApi(client));

        List<Video> episodes = videos.loadVideosForTvShow("s1", 250, "latest", false).toBlocking().single().getItems();
        String token = storedToken();
        // The first request registers the device and stores its token.
        assertNotNull(token);
        assertEquals(Arrays.asList("v4", "v3", "v1", "v2"), ids(episodes));
        Video video = episodes.get(2);
        assertEquals("4711", video.clipId);
        assertEquals("s1", video.tvShowId);
        assertEquals("kabel eins Doku", video.provider);
        assertEquals(StubServer.BASE + "/img/v1-teaser", video.image.url);

        TvShow show = shows.loadTvShowDetails("s1").toBlocking().single();
        assertEquals("Die Werkstatt-Retter", show.title);
        assertEquals(StubServer.BASE + "/img/s1-cover", show.imageCover.url);
        assertEquals(Arrays.asList("v5", "v6", "v7"),
                ids(videos.searchVideos("nordmeer", 100).toBlocking().single().getItems()));
        assertEquals(Arrays.asList("v1"), ids(videos.loadHighlightsWithLimit(1).toBlocking().single().getItems()));
        assertEquals(3, module.provideBrandsRepository(module.provideBrandsApi(client))
                .loadBrands().toBlocking().single().getItems().size());
        EpgEntry now = module.provideEpgRepository(module.provideEpgApi(client))
                .loadPlayingEpgEntry().toBlocking().single();
        long seconds = System.currentTimeMillis() / 1000;
        // The EPG times are compared as epoch seconds: the current entry must cover now.
        assertTrue(now.startTime <= seconds && seconds < now.endTime);

        // All the loads above must reuse the one registration.
        assertEquals("registered once", token, storedToken());
    }

    @Test
    public void keyExpiredTakesTheServerClockAndRetries() {
        // Moves the stub server's clock 15 minutes away from the local one. The load passes only
        // if the client takes the server's time after the key-expired error and retries.
        StubServer.shiftClock(15 * 60 * 1000);
        try {
            assertEquals("Die Dampfwalze", videos.loadVideoDetails("v2").toBlocking().single().title);
        } finally {
            // The stub server is shared by every test, so the shift must be undone even on
            // failure.
            StubServer.shiftClock(0);
        }
    }

    @Test
    public void deviceIdInvalidRegistersAgainAndRetries() {
        // commit() writes synchronously, so the stale token is in place before the request is
        // made.
        context.getSharedPreferences("device_store", Context.MODE_PRIVATE).edit()
                .putString("device_token", "token-of-an-earlier-install").commit();

        assertEquals("Die Dampfwalze", videos.loadVideoDetails("v2").toBlocking().single().title);
        // Registering again must replace the stale token.
        assertNotEquals("token-of-an-earlier-install", storedToken());
    }

    @Test
    public void otherErrorReachesTheSubscriber() {
        try {
            videos.loadVideoDetails("no-such-video").toBlocking().single();
            fail();
        } catch (HttpException e) {
            // An error the client does not recover from reaches the subscriber as the HTTP status.
            assertEquals(404, e.code());
        }
    }
}

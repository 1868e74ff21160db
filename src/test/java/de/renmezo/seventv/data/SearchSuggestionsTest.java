package de.renmezo.seventv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import stubserver.StubServer;

/** System search suggestions, queried as the system's search does from searchable.xml. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private Context context;
    private String authority;
    private String selection;

    @Before
    public void setUp() throws Exception {
        // Serves stubs/stubserver/catalog.json, which the provider's repositories query.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        XmlResourceParser xml = context.getResources().getXml(R.xml.searchable);
        // Authority and selection are read from searchable.xml as the system reads them, so a
        // change there is tested, not copied.
        while (!"searchable".equals(xml.getName())) {
            xml.next();
        }
        authority = xml.getAttributeValue(ANDROID, "searchSuggestAuthority");
        selection = xml.getAttributeValue(ANDROID, "searchSuggestSelection");
        // Suggestions open with ACTION_VIEW; the intent data of each row is the deeplink used as
        // its key below.
        assertEquals(android.content.Intent.ACTION_VIEW, xml.getAttributeValue(ANDROID, "searchSuggestIntentAction"));
    }

    /** As SearchManager asks: the suggest path, the selection of searchable.xml, the query as its argument. */
    private Map<String, String[]> suggestions(String query) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendQueryParameter("limit", "50").build();
        Map<String, String[]> rows = new LinkedHashMap<>();
        // The query reaches the provider only as the selection argument, never in the path.
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, new String[]{query}, null)) {
            // The columns the system's search reads: title, subtitle, card image, duration,
            // deeplink.
            assertTrue(Arrays.asList(cursor.getColumnNames()).containsAll(Arrays.asList(SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                    SearchManager.SUGGEST_COLUMN_DURATION, SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
            while (cursor.moveToNext()) {
                // Keyed by deeplink in cursor order; a repeated deeplink would overwrite its
                // earlier row and shorten the key list.
                rows.put(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)), new String[]{
                        cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                        cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE))});
            }
        }
        return rows;
    }

    @Test
    public void queryAnswersTheBrandsMatchingShowsAndVideosWithTheirDeeplinks() throws Exception {
        JsonNode catalog = new ObjectMapper().readTree(new File("stubs/stubserver/catalog.json"));
        Map<String, String[]> rows = suggestions("die");

        // catalog: shows s1, s2 and videos v1-v5, v7 of the app's brand hold "die"; v9 (ProSieben) is left out
        String link = "kabeleinsdoku://deeplink?type=";
        // Shows come before videos, each in catalog order.
        assertEquals(Arrays.asList(link + "tvshow&showId=s1", link + "tvshow&showId=s2", link + "vod&clipId=v1",
                link + "vod&clipId=v2", link + "vod&clipId=v3", link + "vod&clipId=v4", link + "vod&clipId=v5",
                link + "vod&clipId=v7"), Arrays.asList(rows.keySet().toArray()));
        for (String kind : new String[]{"shows", "videos"}) {
            for (JsonNode item : catalog.path(kind)) {
                String id = item.path("id").asText();
                String[] row = rows.get(link + (kind.equals("shows") ? "tvshow&showId=" : "vod&clipId=") + id);
                // Rows for catalog items that did not match are absent and skipped.
                if (row != null) {
                    assertEquals(item.path("title").asText(), row[0]);
                    // A teaser image is addressed as "<id>-teaser" with the mega_app_452x254
                    // profile.
                    assertEquals(StubServer.BASE + "/img/" + id + "-teaser/profile:mega_app_452x254", row[1]);
                }
            }
        }

        // No match gives an empty cursor, not null.
        assertTrue(suggestions("Zeppelin").isEmpty());
    }

    @Test
    public void itemsWithoutATeaserImageGetThePlaceholder() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // as the server would send them: a show without images, a video with a cover but no teaser
        TvShow show = mapper.readValue("{\"id\":\"s8\",\"brand\":\"kabel eins Doku\",\"titles\":{\"default\":\"Ohne Bild\"}}", TvShow.class);
        Video video = mapper.readValue("{\"id\":\"v8\",\"titles\":{\"default\":\"Nur Cover\"},\"tvShow\":{\"id\":\"s8\",\"brand\":"
                + "\"kabel eins Doku\"},\"images\":[{\"subType\":\"Cover Big\",\"url\":\"http://127.0.0.1/c\"}]}", Video.class);
        // The repositories are swapped on the running provider itself, so this query never reaches
        // the server.
        VideoContentProvider provider = (VideoContentProvider) context.getContentResolver()
                .acquireContentProviderClient(authority).getLocalContentProvider();
        provider.showRepository = new TvShowRepository(null) {
            @Override
            public Observable<Page<TvShow>> loadTvShowsBySelection(String query) {
                return Observable.just(new Page<>(1, Collections.singletonList(show)));
            }
        };
        provider.videoRepository = new VideoRepository(null) {
            @Override
            public Observable<Page<Video>> searchVideos(String query, int limit) {
                return Observable.just(new Page<>(1, Collections.singletonList(video)));
            }
        };

        Map<String, String[]> rows = suggestions("Bild");
        // A show without images and a video whose only image is a cover both fall back to this
        // logo.
        String placeholder = "http://images.example/applications/mega-app/logo_transparent.png";
        assertEquals(placeholder, rows.get("kabeleinsdoku://deeplink?type=tvshow&showId=s8")[1]);
        assertEquals(placeholder, rows.get("kabeleinsdoku://deeplink?type=vod&clipId=v8")[1]);
    }
}

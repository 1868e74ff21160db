package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.model.Info;
import de.renmezo.seventv.model.Model;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.presenters.MediathekEntry;
import de.renmezo.seventv.presenters.RowPresenterSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The app starts (behind the refused licence) and its home rows hold the catalog's items; the
 * rules the rows rest on; the intents MainActivity starts with; memory trim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeScreenTest {

    private JsonNode catalog;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        catalog = new ObjectMapper().readTree(new File("stubs/stubserver/catalog.json"));
    }

    @Test
    public void homeRowsHoldTheCatalogsItemsAndACardOpensItsScreen() {
        // ACTION_MAIN starts on the home screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // the licence stand-in refused and finished the activity; the home screen was built behind it
        assertTrue(activity.isFinishing());
        // top() idles the main looper first, so the home fragment's commit has run.
        BrowsePresenter home = (BrowsePresenter) top(activity);
        // Rows load on io threads; five rows means every list arrived.
        waitFor(() -> home.getAdapter().size() == 5);

        ObjectAdapter rows = home.getAdapter();
        assertEquals(Arrays.asList(activity.getString(R.string.home_live), activity.getString(R.string.home_recent_videos),
                activity.getString(R.string.home_recent_shows), activity.getString(R.string.home_all_shows),
                activity.getString(R.string.home_more)), headers(rows));
        // TreeSets compare ids only, not the order within a row.
        String brand = AppNameConfig.getAppTitle();
        assertEquals(catalogIds("videos", v -> v.path("highlight").asBoolean() && brand.equals(brandOf(v))), ids(rows, 0));
        assertEquals(catalogIds("videos", v -> brand.equals(brandOf(v))), ids(rows, 1));
        assertEquals(catalogIds("shows", s -> brand.equals(s.path("brand").asText())), ids(rows, 2));
        List<String> titles = new ArrayList<>();
        for (JsonNode show : catalog.path("shows")) {
            titles.add(show.path("title").asText());
        }
        // The all-shows row holds every brand's shows, sorted case-insensitively.
        titles.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(titles, titles(rows, 3));
        // "Mehr": all channels, each brand of the server but the app's own, then the info pages
        List<String> more = new ArrayList<>(List.of("0 " + Provider.ID_ALL));
        for (JsonNode provider : catalog.path("brands")) {
            if (!brand.equals(provider.path("id").asText())) {
                more.add("1 " + provider.path("id").asText());
            }
        }
        more.addAll(List.of(activity.getString(R.string.info_imprint_title), activity.getString(R.string.info_privacy_title)));
        // Entry type 0 is the all-channels entry; 1 is a single brand.
        ObjectAdapter items = ((ListRow) rows.get(4)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            shown.add(item instanceof Info ? ((Info) item).title
                    : ((MediathekEntry) item).type + " " + ((MediathekEntry) item).provider.id);
        }
        assertEquals(more, shown);

        ListRow shows = (ListRow) rows.get(3);
        TvShow show = (TvShow) shows.getAdapter().get(0);
        // Only the item and row are needed to open a screen; view holder and presenter may be
        // null.
        home.getOnItemViewClickedListener().onItemClicked(null, show, null, shows);
        // Commits the details fragment's transaction before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TvShowDetailsFragment details = (TvShowDetailsFragment) top(activity);
        assertEquals(show.id, ((TvShow) details.getArguments().getParcelable("tvShow")).id);
    }

    @Test
    public void rowsLeaveOutEmptyListsSortShowsAndGroupBrands() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        BrowsePresenter home = (BrowsePresenter) top(activity);
        waitFor(() -> home.getAdapter().size() == 5);

        // An empty live list and a null recent-videos list both leave their rows out; only recent
        // shows, all shows and "Mehr" remain.
        home.showRows(BrowsePresenter.RowsState.of(Collections.emptyList(), null,
                Arrays.asList(show("s9", "Zoo")),
                Arrays.asList(show("s9", "Zoo"), show("s8", "anker"), show("s7", "Mitte")),
                Arrays.asList(provider(Provider.ID_ALL))));

        ObjectAdapter rows = home.getAdapter();
        assertEquals(Arrays.asList(activity.getString(R.string.home_recent_shows), activity.getString(R.string.home_all_shows),
                activity.getString(R.string.home_more)), headers(rows));
        // Case-insensitive: "anker" sorts before "Mitte" and "Zoo".
        assertEquals(Arrays.asList("anker", "Mitte", "Zoo"), titles(rows, 1));
        // the brands' "all" entry is the row's own, not a second one
        ObjectAdapter more = ((ListRow) rows.get(2)).getAdapter();
        // ID_ALL in the brand list becomes the row's single all-channels entry, followed by the
        // two info pages: 3 entries.
        assertEquals(3, more.size());
        assertEquals(Provider.ID_ALL, ((MediathekEntry) more.get(0)).provider.id);
        assertTrue(more.get(1) instanceof Info && more.get(2) instanceof Info);

        // a failed load: the home screen cannot start, the dialog offers retry or quitting the app
        ErrorAction.create(home).call(new SocketTimeoutException());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getFragmentManager().findFragmentByTag("error");
        // The dialog's arguments hold a string resource id for the title and PendingIntents for
        // the buttons.
        assertEquals(R.string.failed_to_launch_app, dialog.getArguments().getInt("title"));
        assertEquals("quitApp", action(dialog, "negBtnAction"));
        assertEquals("retry", action(dialog, "posBtnAction"));
    }

    @Test
    public void headersKeepTheirPresenterUntitledShowsKeepTheirOrderAndAVideoWithoutAirdateShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        BrowsePresenter home = (BrowsePresenter) top(activity);
        waitFor(() -> home.getAdapter().size() == 5);
        // each header (the live one too) is asked for its presenter at every bind: one view type each
        RowPresenterSelector selector = new RowPresenterSelector();
        for (int i = 0; i < home.getAdapter().size(); i++) {
            assertSame(selector.getPresenter(home.getAdapter().get(i)), selector.getPresenter(home.getAdapter().get(i)));
        }

        Video video = new Video();
        video.id = "v9";
        // A video with an empty airdate array must still be shown, not dropped.
        video.episode = new Video.Episode(new Video.Airdate[0]);
        // Only recent videos and all shows are given, so all shows is row 1.
        home.showRows(BrowsePresenter.RowsState.of(null, Arrays.asList(video), null,
                Arrays.asList(show("s6", null), show("s5", null), show("s4", "Zoo")), null));
        shadowOf(Looper.getMainLooper()).idle();
        ObjectAdapter shows = ((ListRow) home.getAdapter().get(1)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < shows.size(); i++) {
            ids.add(((TvShow) shows.get(i)).id);
        }
        // Untitled shows keep their given order and come before "Zoo".
        assertEquals(Arrays.asList("s6", "s5", "s4"), ids);
    }

    @Test
    public void startIntentWithoutActionShowsHomeAndSearchIntentOpensSearch() {
        // An intent with no action also lands on the home screen.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(top(plain) instanceof BrowsePresenter);

        // ACTION_SEARCH opens the search fragment already run with the query.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Werkstatt");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        SearchFragment fragment = (SearchFragment) top(activity);
        waitFor(() -> fragment.getResultsAdapter().size() > 0);
        ListRow shows = (ListRow) fragment.getResultsAdapter().get(0);
        assertTrue(((TvShow) shows.getAdapter().get(0)).title.contains("Werkstatt"));
    }

    @Test
    public void trimMemoryClearsTheImageCache() {
        Application app = RuntimeEnvironment.getApplication();
        BitmapPool pool = Glide.get(app).getBitmapPool();
        // put() returns true only if the pool kept the bitmap, so the null below proves the trim
        // emptied it.
        assertTrue(pool.put(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertNull(pool.get(8, 8, Bitmap.Config.ARGB_8888));
    }

    public static Fragment top(MainActivity activity) {
        // Pending fragment transactions are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The server answers on io threads: idles the main looper until the condition holds (15 s at
     * most).
     */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, since the server answers in real time; each short sleep lets io
        // threads post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more so a timeout fails with "timed out" instead of a later assertion.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private String brandOf(JsonNode video) {
        for (JsonNode show : catalog.path("shows")) {
            // A video names its show by id; the brand comes from that show. Null if no show
            // matches, which no brand equals.
            if (show.path("id").asText().equals(video.path("show").asText())) {
                return show.path("brand").asText();
            }
        }
        return null;
    }

    private TreeSet<String> catalogIds(String list, java.util.function.Predicate<JsonNode> filter) {
        TreeSet<String> ids = new TreeSet<>();
        for (JsonNode item : catalog.path(list)) {
            if (filter.test(item)) {
                ids.add(item.path("id").asText());
            }
        }
        return ids;
    }

    private static List<String> headers(ObjectAdapter rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            names.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        }
        return names;
    }

    private static TreeSet<String> ids(ObjectAdapter rows, int row) {
        ObjectAdapter items = ((ListRow) rows.get(row)).getAdapter();
        TreeSet<String> ids = new TreeSet<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(((Model) items.get(i)).id);
        }
        return ids;
    }

    private static List<String> titles(ObjectAdapter rows, int row) {
        ObjectAdapter items = ((ListRow) rows.get(row)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            titles.add(((Model) items.get(i)).title);
        }
        return titles;
    }

    private static String action(AlertDialogFragment dialog, String button) {
        PendingIntent intent = dialog.getArguments().getParcelable(button);
        // The button's action is the saved intent's action string.
        return shadowOf(intent).getSavedIntent().getAction();
    }

    private static TvShow show(String id, String title) {
        return new TvShow(id, title, null, null, null);
    }

    private static Provider provider(String id) {
        return new Provider(id, id, null);
    }
}

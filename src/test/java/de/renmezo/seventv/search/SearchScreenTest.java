package de.renmezo.seventv.search;

import static de.renmezo.seventv.fragments.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.android.gms.analytics.Tracker;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.fragments.SearchFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VideoPlayerFragment;
import de.renmezo.seventv.model.Model;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The search screen as MainActivity opens it on a search request, text typed into its search
 * bar, the matching shows and videos of the catalog, a click on a result, then a query without a
 * match. (The search intent with a query is in HomeScreenTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchScreenTest {

    private MainActivity activity;
    private SearchFragment search;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Must return true; the switch to the search fragment is posted to the main looper, so
        // top() idles before it looks.
        assertTrue(activity.onSearchRequested());
        search = (SearchFragment) top();
    }

    @Test
    public void typedQueryShowsMatchingShowsAndVideosAndAResultOpensItsScreen() throws Exception {
        // Reaches the Tracker through private fields by exact name, so renaming analytics, service
        // or tracker fails here with NoSuchFieldException.
        Tracker ga = (Tracker) field(field(field(search, "analytics"), "service"), "tracker");
        List<String> screens = new ArrayList<>();
        // Only screen-view hits count, and &cd is their screen name; the last one must be the
        // search screen.
        for (Map<String, String> hit : ga.hits) {
            if ("screenview".equals(hit.get("&t"))) {
                screens.add(hit.get("&cd"));
            }
        }
        assertEquals("Search", screens.get(screens.size() - 1));

        // "Nordmeer" is in the title of show s2, so its videos match too
        type("Nordmeer");
        // Two rows, shows first and then videos. Rows are built after the typed text, so the test
        // polls instead of asserting at once.
        waitFor(() -> search.getResultsAdapter().size() == 2);
        // ids() gathers into a TreeSet, so card order within a row does not matter.
        assertEquals(Set.of("s2"), ids(0));
        assertEquals(Set.of("v5", "v6", "v7"), ids(1));

        click(search.getView(), "Expedition Nordmeer");
        TvShowDetailsFragment details = (TvShowDetailsFragment) top();
        assertEquals("s2", ((TvShow) details.getArguments().getParcelable("tvShow")).id);

        // Back (Robolectric's Activity.onBackPressed only finishes, so the back stack is popped as
        // the framework's onBackPressed does)
        activity.getFragmentManager().popBackStackImmediate();
        // Popping returns the same fragment instance, so its results are still there for the next
        // click.
        assertEquals(search, top());
        click(search.getView(), "Wale vor der Kueste");
        VideoPlayerFragment player = (VideoPlayerFragment) top();
        assertEquals("v6", ((Video) player.getArguments().getParcelable("video")).id);
        // the player's playlist is the row of videos found
        List<Video> playlist = player.getArguments().getParcelableArrayList("related_videos");
        // All three found videos, including the clicked v6, go into the playlist.
        assertEquals(3, playlist.size());

        // a query without a match clears the rows of the one before
        activity.getFragmentManager().popBackStackImmediate();
        type("Zeppelin");
        // The rows of the earlier query must go; a stale "Nordmeer" row would keep the size above
        // zero.
        waitFor(() -> search.getResultsAdapter().size() == 0);
    }

    private void type(String text) {
        ((TextView) search.getView().findViewById(androidx.leanback.R.id.lb_search_text_editor)).setText(text);
        // setText only notifies listeners; idling runs the work they post, so the query takes
        // effect before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        // Idle first, so that fragment transactions still pending are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private TreeSet<String> ids(int row) {
        ObjectAdapter items = ((ListRow) search.getResultsAdapter().get(row)).getAdapter();
        TreeSet<String> ids = new TreeSet<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(((Model) items.get(i)).id);
        }
        return ids;
    }

    /** Clicks the first card on screen with the given title or subtitle. */
    private static void click(View view, String title) {
        View card = find(view, title);
        assertTrue("no card " + title, card != null && card.performClick());
    }

    private static View find(View view, String title) {
        // A card ends the search whether it matches or not; views inside a card are never walked.
        if (view instanceof BaseCardView) {
            for (int id : new int[] {R.id.psd_title_text, R.id.psd_content_text}) {
                TextView text = view.findViewById(id);
                if (text != null && title.equals(text.getText().toString())) {
                    return view;
                }
            }
            return null;
        }
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the runtime class itself; a field from a
        // superclass, or an instance of a subclass, throws.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}

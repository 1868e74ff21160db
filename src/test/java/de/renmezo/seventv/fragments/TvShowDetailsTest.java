package de.renmezo.seventv.fragments;

import static de.renmezo.seventv.fragments.HomeScreenTest.top;
import static de.renmezo.seventv.fragments.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The show details from the deeplink: the show's rows and "watch latest" actions come from the
 * catalog, an action opens the player. A failed load shows the error dialog, Retry reloads, Close
 * goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvShowDetailsTest.DeviceBack.class)
public class TvShowDetailsTest {

    /** Robolectric's Activity.onBackPressed only finishes; a device's pops the fragment back stack first. */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        /**
         * Calls the real Activity.onBackPressed, so back pops the fragment back stack as it does
         * on a device, instead of Robolectric's version that only finishes the activity.
         */
        @Implementation
        protected void onBackPressed() {
            reflector(DirectActivity.class, realActivity).onBackPressed();
        }
    }

    /**
     * direct = true makes calls through this interface skip shadows; otherwise the call from
     * DeviceBack would land in DeviceBack again and recurse.
     */
    @ForType(value = Activity.class, direct = true)
    interface DirectActivity {
        void onBackPressed();
    }

    @Test
    public void deeplinkShowsTheCatalogsRowsAndAnActionPlaysTheLatestVideo() throws Exception {
        StubServer.start();
        MainActivity activity = open("s1").get();
        TvShowDetailsFragment details = (TvShowDetailsFragment) top(activity);
        // The load is asynchronous. Four rows are the overview row plus the three video rows.
        waitFor(() -> details.getAdapter().size() == 4);

        // the catalog's videos of s1, latest first: full episodes, clips, backstage
        List<List<String>> expected = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        List<JsonNode> videos = new ArrayList<>();
        new ObjectMapper().readTree(new File("stubs/stubserver/catalog.json")).path("videos").forEach(videos::add);
        // Newest airdate first. List.sort is stable, so videos with equal airdates keep their
        // order in the file.
        videos.sort((a, b) -> Long.compare(b.path("airdate").asLong(), a.path("airdate").asLong()));
        for (JsonNode v : videos) {
            if (v.path("show").asText().equals("s1")) {
                // Bucket rule: subType "Hauptfilm" goes to row 0 (full episodes). Otherwise
                // webExclusive goes to row 2 (backstage), and anything else to row 1 (clips).
                expected.get("Hauptfilm".equals(v.path("subType").asText()) ? 0
                        : v.path("webExclusive").asBoolean() ? 2 : 1).add(v.path("id").asText());
            }
        }
        ObjectAdapter rows = details.getAdapter();
        int[] titles = {R.string.full_episodes, R.string.clips, R.string.backstage};
        int[] actions = {R.string.watch_latest_full_episode, R.string.watch_latest_clip, R.string.watch_latest_backstage};
        ObjectAdapter actionsAdapter = ((DetailsOverviewRow) rows.get(0)).getActionsAdapter();
        // Row 0 is the DetailsOverviewRow, so video row i sits at i + 1. Action i must belong to
        // the same kind as row i.
        for (int i = 0; i < 3; i++) {
            ListRow row = (ListRow) rows.get(i + 1);
            assertEquals(activity.getString(titles[i]), row.getHeaderItem().getName());
            List<String> ids = new ArrayList<>();
            for (int j = 0; j < row.getAdapter().size(); j++) {
                ids.add(((Video) row.getAdapter().get(j)).id);
            }
            assertEquals(expected.get(i), ids);
            assertEquals(activity.getString(actions[i]), ((Action) actionsAdapter.get(i)).getLabel1().toString());
        }

        // the "watch latest full episode" button on screen opens the player with it and its row
        find(activity.getWindow().getDecorView(), activity.getString(actions[0])).performClick();
        VideoPlayerFragment player = (VideoPlayerFragment) top(activity);
        assertEquals(expected.get(0).get(0), ((Video) player.getArguments().getParcelable("video")).id);
        // The player gets the whole full-episodes row as its related videos, not only the rest of
        // it.
        assertEquals(expected.get(0).size(), player.getArguments().getParcelableArrayList("related_videos").size());
    }

    @Test
    public void loadErrorShowsTheDialogRetryReloadsAndCloseGoesBack() throws Exception {
        StubServer.start();
        // the server answers 404 for a show it does not hold
        ActivityController<MainActivity> controller = open("s99");
        MainActivity activity = controller.get();
        // null accepts any dialog tagged "error".
        AlertDialogFragment dialog = waitForDialog(activity, null);
        assertEquals(R.string.video_error_media_load_error, dialog.getArguments().getInt("title"));

        // Retry: the dialog's intent reaches the running (singleTask) MainActivity, which reloads
        press(controller, dialog, AlertDialog.BUTTON_POSITIVE, "retry");
        // Retry reloads the details screen in place; it does not open another screen.
        assertTrue(top(activity) instanceof TvShowDetailsFragment);
        // Passing the first dialog makes the wait finish only on a dialog shown by the reload.
        AlertDialogFragment again = waitForDialog(activity, dialog);

        // Close leaves the details screen
        press(controller, again, AlertDialog.BUTTON_NEGATIVE, "stopPlayback");
        // Close pops back to the home screen.
        assertTrue(top(activity) instanceof BrowsePresenter);
    }

    @Test
    public void aShowPausedBeforeItsLoadDeliveredLoadsOnResume() throws Exception {
        StubServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        activity.pushFragment(TvShowDetailsFragment.newInstance(new TvShow("s1", "s1", null, null, null), 200, 100), "details", true);
        // The details fragment must be attached before the pause, or the pause would not fall
        // between the load's start and its delivery.
        activity.getFragmentManager().executePendingTransactions();
        // If resume did not load again, the adapter would never reach four rows and the wait would
        // fail.
        controller.pause().resume();
        TvShowDetailsFragment details = (TvShowDetailsFragment) top(activity);
        waitFor(() -> details.getAdapter().size() == 4);
    }

    @Test
    public void backAndAButtonWithoutDismissLeaveTheDialogOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Only the positive button is built with false. That button must leave the dialog open;
        // the negative one dismisses it.
        AlertDialogFragment fragment = new AlertDialogFragment.AlertDialogFragmentBuilder().title(R.string.action_retry)
                .positiveButton(R.string.action_retry, null, false).negativeButton(R.string.action_close, null).build();
        fragment.show(activity.getFragmentManager(), "error");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // Back must not dismiss the dialog either.
        dialog.onBackPressed();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing() && fragment.isAdded());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissal must remove both the dialog and its fragment.
        assertFalse(dialog.isShowing() || fragment.isAdded());
    }

    /**
     * setup() runs the activity through create, start and resume with the deeplink as its launch
     * intent.
     */
    private static ActivityController<MainActivity> open(String showId) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("kabeleinsdoku://deeplink?type=tvshow&showId=" + showId))).setup();
    }

    /**
     * A dialog button does not act directly; it starts an intent. Robolectric only records started
     * activities, so this checks the intent's action and target and then delivers it itself.
     */
    private static void press(ActivityController<MainActivity> controller, AlertDialogFragment dialog,
            int button, String action) throws Exception {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(action, sent.getAction());
        ActivityInfo info = controller.get().getPackageManager().getActivityInfo(sent.getComponent(), 0);
        assertEquals(MainActivity.class.getName(), info.name);
        // Because of singleTask, Android hands the intent to the running MainActivity's
        // onNewIntent, which controller.newIntent reproduces.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        controller.newIntent(sent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialogFragment waitForDialog(MainActivity activity, AlertDialogFragment old) {
        // Waits for an "error" fragment that is not the given one, because a dialog from an
        // earlier load can still be found under the same tag.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("error") != null
                && activity.getFragmentManager().findFragmentByTag("error") != old);
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getFragmentManager().findFragmentByTag("error");
        assertNotSame(old, dialog);
        return dialog;
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly. Returns null if
     * there is none.
     */
    public static View find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

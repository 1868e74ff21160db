package de.renmezo.seventv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.velririx.vvsplayer.widget.video.VvsPlayerBaseView;

import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.fragments.TvShowDetailsTest;
import de.renmezo.seventv.util.BrandUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command: runs the app the way the host starts it, under Robolectric on a 1920x1080 TV
 * screen, with the server replacement on 127.0.0.1:18080. Not part of the default test run; start it
 * with {@code mvn -B test -Dtest=StartApp} and optionally
 * {@code -Dquery=<text>} (search intent), {@code -Ddeeplink=type=tvshow&showId=<id>} or
 * {@code -Ddeeplink=type=vod&clipId=<id>} (VIEW intent), then {@code -Dkey=<KEYCODE names, comma
 * separated>} and {@code -Dclick=<dialog button label or card title>}. Prints the screen as text,
 * with an open dialog, and writes {@code target/start/screen.png} (or {@code -Dpng=<file>}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvShowDetailsTest.DeviceBack.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Output only, no assertions. The steps run in a fixed order: stub server, start intent,
     * settle, keys, click, then print, screenshot and leave. Each step reads the screen the
     * previous one left.
     */
    @Test
    public void start() throws Exception {
        // The server replacement must answer before setup(), because creating and resuming
        // MainActivity already starts its server calls.
        StubServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String query = System.getProperty("query");
        String deeplink = System.getProperty("deeplink");
        if (query != null) {
            intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        } else if (deeplink != null) {
            // A deeplink that already has a scheme is used as given. Otherwise it becomes the
            // query of the app's own scheme, so "type=vod&clipId=7" turns into
            // "<identifier>://deeplink?type=vod&clipId=7". A query wins when both properties are
            // set.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink.contains("://") ? deeplink
                    : BrandUtils.getAppIdentifier(AppNameConfig.getAppTitle()) + "://deeplink?" + deeplink));
        }
        System.out.println("== start intent: " + intent + (query != null ? " query=" + query : ""));
        // Mixpanel logs each event and people record it queues (its endpoints are the server replacement's)
        MPConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setEnableLogging(true);

        // a TV has no touch screen: the window starts out of touch mode, with a focused view
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // After setup() the window still lacks focus, and without it key events never reach the
        // focused view.
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        System.out.println("== licence: the app store licence check (Kiwi stand-in) refused the licence"
                + (activity.isFinishing() ? " and finished MainActivity" : "")
                + "; what follows was built behind the check.");
        // Server answers arrive from io threads, so the screen has to settle before any key is
        // sent or anything is printed.
        settle(activity);

        String keys = System.getProperty("key");
        if (keys != null) {
            for (String key : keys.split(",")) {
                // Names are given without the prefix and in any case, so "dpad_right" becomes
                // KEYCODE_DPAD_RIGHT (22). An unknown name yields KEYCODE_UNKNOWN (0), which is
                // still dispatched.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
                System.out.println("== key " + key.trim().toUpperCase() + " (" + code + ")");
                // handed to the window's input queue, so focus moves and the window handles it as
                // on a device
                android.view.ViewRootImpl input = activity.getWindow().getDecorView().getViewRootImpl();
                // Down and up are sent as a pair because views that act on the up event need both.
                // Settling after each key lets the next key see the moved focus.
                input.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                input.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                settle(activity);
            }
        }
        String click = System.getProperty("click");
        if (click != null) {
            // a button of an open dialog with that label, else a card
            View button = dialog() == null ? null : TvShowDetailsTest.find(dialog().getWindow().getDecorView(), click);
            View target = button != null ? button : findCard(activity.getWindow().getDecorView(), click);
            System.out.println("== click on " + (button != null ? "dialog button" : "card") + " \"" + click + "\""
                    + (target == null ? ": not on screen" : ""));
            if (target != null) {
                target.performClick();
                // The click's posted work has to run before the started activities are asked for.
                shadowOf(Looper.getMainLooper()).idle();
                // a button's PendingIntent starts MainActivity (singleTask): the running one gets it
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    System.out.println("== new intent to MainActivity: " + next);
                    // Delivers the intent to the running activity instead of building a second
                    // one.
                    controller.newIntent(next);
                }
                settle(activity);
            }
        }

        System.out.println("== screen (" + activity.getFragmentManager().findFragmentById(
                de.renmezo.kabeleinsdoku.R.id.content_frame).getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("== dialog over the screen");
            print(dialog.getWindow().getDecorView(), "");
        }
        // The parent is taken from the absolute file: a bare name like "shot.png" has no parent of
        // its own.
        File png = new File(System.getProperty("png", "target/start/screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        // Sized like the decor view: 960x540 dp at xhdpi gives 1920x1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first draw starts the images' fade-in; the second one shows them
        root.draw(new Canvas(bitmap));
        // idleFor advances the looper's clock, so the fade-in finishes without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        if (dialog != null) {
            // the dialog's window, centred over the activity's
            View top = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // Centres by offset. A 800x400 dialog over 1920x1080 is drawn at (560, 340).
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

        System.out.println("== leave: the app goes to the background");
        // The two seconds let background tracking and its logging run before the test ends.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Idles the main looper (server calls run on io threads) until the screen stops changing for a
     * second or 20 seconds have passed.
     */
    static void settle(Activity activity) throws InterruptedException {
        String last = "";
        long stableSince = System.currentTimeMillis();
        // A screen that never stays still is left after 20 seconds without failing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idles 50 ms of looper time, then sleeps 20 ms of real time so io threads can post
            // their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            StringBuilder now = new StringBuilder();
            describe(activity.getWindow().getDecorView(), now);
            if (dialog() != null) {
                describe(dialog().getWindow().getDecorView(), now);
            }
            if (!now.toString().equals(last)) {
                last = now.toString();
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * A snapshot used only for comparison: class, width, and the text or the drawable's toString.
     * Hidden subtrees are skipped, so showing or hiding a view changes the snapshot.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(view.getClass().getSimpleName()).append(view.getWidth()).append(',');
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(';');
        } else if (view instanceof ImageView) {
            out.append(((ImageView) view).getDrawable()).append(';');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void print(View view, String indent) {
        // Robolectric's WebView is not laid out (0x0) and renders nothing: it is printed with its URL
        if (view.getVisibility() != View.VISIBLE
                || (view.getWidth() == 0 || view.getHeight() == 0) && !(view instanceof WebView)) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at run time have no resource entry and throw here.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignore) {
                // generated id
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            line.append(drawable == null ? " (no image)" : " image: " + describeImage(drawable));
        } else if (view instanceof VvsPlayerBaseView) {
            MediaController.MediaPlayerControl player = ((VvsPlayerBaseView) view).getPlayerControl();
            // Positions are in milliseconds and printed as whole seconds: 65400 becomes 65.
            line.append(player.isPlaying() ? " playing " : " not playing ").append(player.getCurrentPosition() / 1000)
                    .append('/').append(player.getDuration() / 1000).append(" s");
        } else if (view instanceof WebView) {
            line.append(" url: ").append(describePage(shadowOf((WebView) view).getLastLoadedUrl()));
        }
        boolean group = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0;
        // Containers with children print only when they carry text, an image, a resource id or one
        // of the app's classes. Their children are still visited, one level deeper in indent.
        if (!group || line.indexOf("\"") > 0 || line.indexOf("image") > 0 || line.indexOf("#") > 0
                || view.getClass().getName().startsWith("de.renmezo")) {
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The URL and the text of the page the server answers there. */
    private static String describePage(String url) {
        if (url == null) {
            return "(none)";
        }
        // The page is fetched again from the server. Tags become spaces and whitespace runs
        // collapse, so "<p>Hi</p>\n<b>x</b>" reads "Hi x". A failure is printed inline instead of
        // ending the run.
        try (InputStream in = new URL(url).openStream()) {
            return url + " page: \"" + new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\"";
        } catch (IOException e) {
            return url + " page: " + e;
        }
    }

    private static String describeImage(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            return "bitmap " + b.getWidth() + "x" + b.getHeight();
        }
        // Layer 1 is the image the cross-fade moves to; it is described recursively.
        if (drawable instanceof android.graphics.drawable.TransitionDrawable) {
            drawable = ((android.graphics.drawable.TransitionDrawable) drawable).getDrawable(1);
            return describeImage(drawable);
        }
        String name = drawable.getClass().getSimpleName();
        return name.contains("Glide") ? "loaded " + name + " " + drawable.getIntrinsicWidth() + "x"
                + drawable.getIntrinsicHeight() : name;
    }

    /** The dialog open over the activity, if any. */
    private static Dialog dialog() {
        // The latest dialog stays known after it is dismissed, so only a showing one counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The first card holding a text that equals or contains the given title.
     */
    static View findCard(View view, String title) {
        // Depth-first in child order; the first match wins. Matching is case-sensitive and by
        // substring.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof androidx.leanback.widget.BaseCardView && contains(view, title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCard(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

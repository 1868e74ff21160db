/*
 * Hosts the app's screens as fragments and routes intents, key presses and lifecycle calls to
 * them. onCreate pushes the browse screen on a fresh start and passes the launch intent to
 * handleIntent, which rebuilds from the browse screen for a search or an own-scheme deeplink and
 * pushes the target; onNewIntent checks quit, stop-playback and retry actions first and gives the
 * rest to handleIntent. BaseActivity.onCreate calls setActivityInjector before onStart reaches
 * trackAdvertisingId, the one reader of tracker.
 */
package de.renmezo.seventv.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.android.Kiwi;
import com.bumptech.glide.Glide;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.advertising.AdvertisingIdProvider;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.fragments.BrowsePresenter;
import de.renmezo.seventv.fragments.IntroFragment;
import de.renmezo.seventv.fragments.RefreshableFragment;
import de.renmezo.seventv.fragments.SearchFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VideoPlayerFragment;
import de.renmezo.seventv.util.BrandUtils;

public final class MainActivity extends BaseActivity {

    /**
     * Registered by a screen through setKeyEventListener; it sees each dispatched key event first,
     * and returning true consumes it.
     */
    public interface KeyEventListener {
        boolean handleKeyEvent(KeyEvent event);
    }

    // member variables
    private KeyEventListener keyEventListener;
    /**
     * Package-private so MainActivityMembersInjector can assign it; read when the advertising id
     * is forwarded.
     */
    ContentStore tracker;

    /**
     * Returns true when a search or an own-scheme deeplink was handled. An intent with no action
     * handles nothing.
     */
    private boolean handleIntent(final Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                // Resetting first means back from the search screen leads to the browse screen,
                // not to whatever was open before.
                resetToHome();
                pushFragment(SearchFragment.newInstance(true, true,
                                getResources().getInteger(R.integer.card_width),
                                getResources().getInteger(R.integer.card_height),
                                intent.getStringExtra(SearchManager.QUERY)),
                        SearchFragment.class.getSimpleName(), true);
                // A search intent opens the search screen with its query and adds it to the back
                // stack.
                return true;
            } else if (Intent.ACTION_VIEW.equals(intent.getAction()) &&
                    intent.getData() != null &&
                    BrandUtils.getAppIdentifier(AppNameConfig.getAppTitle())
                    .equals(intent.getData().getScheme())) {
                // deeplink using the app's own URI scheme
                resetToHome();
                // The type query parameter chooses the screen; a missing or unknown type leaves
                // only the browse screen, yet the intent still counts as handled.
                Uri dataUri = intent.getData();
                if ("tvshow".equals(dataUri.getQueryParameter("type"))) {
                    pushFragment(TvShowDetailsFragment.newInstance(
                                    dataUri.getQueryParameter("showId"),
                                    getResources().getInteger(R.integer.card_width),
                                    getResources().getInteger(R.integer.card_height)),
                            TvShowDetailsFragment.class.getSimpleName(),
                            true);
                } else if ("vod".equals(dataUri.getQueryParameter("type"))) {
                    pushFragment(VideoPlayerFragment.newInstance(
                                    dataUri.getQueryParameter("clipId"),
                                    getResources().getBoolean(R.bool.debug)),
                            VideoPlayerFragment.class.getSimpleName(),
                            true);
                }
                return true;
            } else if ("restartActivity".equals(intent.getAction())) {
                // A restart returns to the browse screen but reports false, as if not handled.
                resetToHome();
            }
        }
        return false;
    }

    private void resetToHome() {
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        pushFragment(BrowsePresenter.newInstance(getResources().getInteger(R.integer.card_width),
                        getResources().getInteger(R.integer.card_height)),
                BrowsePresenter.class.getSimpleName(), false);
        // Clearing after the push drops even the browse tag, so getTopFragment returns null until
        // the next push; after a deeplink the history holds only the pushed screen's tag.
        fragmentTags.clear();
    }

    /**
     * Once the advertising id is loaded, it is handed to the injected tracker.
     */
    private void trackAdvertisingId() {
        // The loaded id reaches the tracker through MessageForwarder, so tracker must be set by
        // then.
        AdvertisingIdProvider.loadAdvertisingId(this,
                false, MessageForwarder.create(tracker));
    }

    private void refreshCurrentFragment() {
        final Fragment fragment = getTopFragment();
        // Screens without refresh support, or no screen at all, are left as they are.
        if (fragment instanceof RefreshableFragment) {
            ((RefreshableFragment)fragment).refresh();
        }
    }

    private void showInitialFragment() {
        if (!initialFragmentShown) {
            initialFragmentShown = true;
            pushFragment(new IntroFragment(), IntroFragment.class.getSimpleName(), false);
        }
    }

    public void setKeyEventListener(final KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    @Override
    protected void setActivityInjector(ActivityInjector activityInjector) {
        // Called from BaseActivity.onCreate after setContentView and before the navigator exists,
        // so injection here must not push fragments.
        activityInjector.injectMainActivity(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventListener != null) {
            // The default dispatch runs only when the listener returns false.
            return keyEventListener.handleKeyEvent(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(final Bundle state) {
        Kiwi.onCreate(this, true);

        // The theme is set before super.onCreate so the layout inflated there picks it up.
        setTheme(R.style.Theme_P7S1_Leanback);
        super.onCreate(state);

        // On recreation with a saved state nothing is pushed and the launch intent is not handled
        // again, since the fragment manager restores the screens.
        if (!startWithHome) {
            // start with the intro fragment
            showInitialFragment();
        } else if (state == null) {
            // create initial fragment to display
            pushFragment(
                    BrowsePresenter.newInstance(
                            getResources().getInteger(R.integer.card_width),
                            getResources().getInteger(R.integer.card_height)
                    ),
                    BrowsePresenter.class.getSimpleName(),
                    false);

            // handle deeplinking and laucher activity stuff
            handleIntent(getIntent());
        }
    }

    private boolean startWithHome = true;
    private boolean initialFragmentShown = false;
    View.OnKeyListener keyListener = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key down only rewind and fast-forward go to the listener, which gets a null view;
        // other keys and a false result fall back to the default.
        if (keyListener != null && (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
            return keyListener.onKey(null, keyCode, event) ? true : super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Notify key listener if they register and media buttons are pressed
        if (keyListener != null && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                || keyCode == KeyEvent.KEYCODE_MEDIA_STOP)) {
            // On key up the listener handles the play, pause, play-pause, next, previous and stop
            // keys, again with a null view.
            if (keyListener.onKey(null, keyCode, event)) {
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if ("quitApp".equals(intent.getAction())) {
            // exit
            finish();
            // Exits the process right after finishing, without waiting for the usual teardown.
            System.exit(0);

        } else if ("stopPlayback".equals(intent.getAction())) {
            onBackPressed();

        } else if ("retry".equals(intent.getAction())) {
            refreshCurrentFragment();

        } else {
            // Everything else, including search and deeplink intents arriving while the activity
            // runs, goes to handleIntent.
            handleIntent(intent);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Opens an empty search screen on the back stack and always reports the request as
        // handled.
        pushFragment(
                SearchFragment.newInstance(
                        true,
                        true,
                        getResources().getInteger(R.integer.card_width),
                        getResources().getInteger(R.integer.card_height)
                ), SearchFragment.class.getSimpleName(), true);
        return true;
    }

    @Override
    protected void onStart() {
        // Kiwi runs before trackAdvertisingId and super.onStart; the Glide client starts after them
        // and stops in onStop.
        Kiwi.onStart(this);
        trackAdvertisingId();
        super.onStart();
        Glide.with(this).onStart();
    }

    @Override
    protected void onStop() {
        Kiwi.onStop(this);
        super.onStop();
        Glide.with(this).onStop();
    }
}

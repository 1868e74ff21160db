/*
 * Adds tracking and next/previous navigation on top of the base media key handling. setVideo must
 * run before any seek, because it creates the PlaybackTracker that the seek hook uses. Releasing
 * next, previous or back finishes that tracker when one exists. Next and previous then ask the
 * ControlsListener to switch clips. Other keys are never consumed here.
 */
package de.renmezo.seventv.fragments.helper;

import android.view.KeyEvent;
import android.widget.MediaController;

import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.tracking.PlaybackTracker;

/**
 * Handles keys pressed on remote control and reacts to defined actions.
 * Also sends immediate tracks.
 */


public class AdMediaKeyHandler extends MediaKeyHandler {

    private ControlsListener listener;
    private PlaybackTracker tracker;
    private final ContentStore contentStore;

    public AdMediaKeyHandler(ContentStore contentStore, MediaController.MediaPlayerControl player, ControlsListener listener) {
        super(player);

        this.contentStore = contentStore;
        this.listener = listener;
    }

    public void setVideo(Video clip) {
        // Each clip gets a fresh tracker, and the previous one is replaced without being finished
        // here.
        this.tracker = new PlaybackTracker(contentStore, clip);
    }

    @Override
    protected void onSeekActive(boolean forward) {
        tracker.onSeek();
    }

    @Override
    protected boolean onNextKey(int action) {
        // Both actions are consumed; the clip moves once, on release.
        if (action == KeyEvent.ACTION_UP) {
            if (tracker != null) {
                tracker.finish();
            }
            this.listener.onNext();
        }
        return true;
    }

    /**
     * Returns false even after finishing on back, so the back press still reaches the rest of the
     * dispatch chain.
     */
    @Override
    public boolean onOtherKey(KeyEvent event) {
        if (tracker != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        tracker.finish();
                        break;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean onPreviousKey(int action) {
        if (action == KeyEvent.ACTION_UP) {
            if (tracker != null) {
                tracker.finish();
            }
            this.listener.onPrevious();
        }
        return true;
    }

    public PlaybackTracker getTracker() {
        return this.tracker;
    }
}

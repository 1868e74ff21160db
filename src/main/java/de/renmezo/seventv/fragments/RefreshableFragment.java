package de.renmezo.seventv.fragments;

/**
 * A screen that MainActivity can reload on the error dialog's "retry" action.
 */
public interface RefreshableFragment {
    /**
     * Invoked on retry; it must start the screen's loading again.
     */
    void refresh();
}

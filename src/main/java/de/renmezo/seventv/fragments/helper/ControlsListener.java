package de.renmezo.seventv.fragments.helper;

/**
 * Receives next and previous requests triggered by media keys.
 */

public interface ControlsListener {
    /**
     * AdMediaKeyHandler calls these once per press, when the key is released.
     */
    void onPrevious();
    void onNext();
}

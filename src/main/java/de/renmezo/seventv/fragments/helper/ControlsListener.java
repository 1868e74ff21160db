package de.renmezo.seventv.fragments.helper;

/**
 * Receives next and previous requests triggered by media keys.
 */

public interface ControlsListener {
    /**
     * AdMediaKeyHandler calls these for every action of the key, down and up alike.
     */
    void onPrevious();
    void onNext();
}

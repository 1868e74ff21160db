package de.renmezo.seventv.fragments.leanback;

/**
 * Whether the player runs in leanback mode (autoplay of the ad request, playback kept on pause).
 * Nothing in the app switches it on.
 */
public final class LeanbackMode {
    private LeanbackMode() {
    }

    /**
     * Returns false on every call; no setting or state is read.
     */
    public static boolean isActive() {
        return false;
    }
}

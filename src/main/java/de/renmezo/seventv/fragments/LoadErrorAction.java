package de.renmezo.seventv.fragments;

/**
 * Error callback of the video load; it passes the Throwable to the player's onLoadError.
 */
final class LoadErrorAction implements rx.functions.Action1 {
    private final VideoPlayerFragment fragment;

    private LoadErrorAction(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(VideoPlayerFragment fragment) {
        return new LoadErrorAction(fragment);
    }

    @Override
    public void call(Object throwable) {
        // The raw Action1 hands over an Object; anything but a Throwable fails with
        // ClassCastException before onLoadError.
        fragment.onLoadError((Throwable) throwable);
    }
}

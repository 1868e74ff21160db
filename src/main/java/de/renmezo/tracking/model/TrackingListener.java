/*
 * Defines the callbacks through which one tracking backend hears about a player session: lifecycle
 * steps, positions, durations, ad phases and text metrics. The session factory puts one
 * implementation per configured backend into a list and hands that list to PlaybackTracker.
 */
package de.renmezo.tracking.model;

public interface TrackingListener {

    void onStart();

    void onPosition(int value);

    void onEvent(String value);

    void onMetric(String value, String value2, double value3);

    void onDetailedMetric(String name, String image, int index, double rate);

    void onPause();

    void onDuration(int value);

    void onMessage(String value);

    void onTimedMetric(String value, String value2, double value3);

    void onResume();

    void onBitrate(int value);

    void onPlayerInfo(String value);

    void onComplete();

    void onVolume(int value);

    void onEventDetail(String value);

    void onBuffering();

    void onLoad(int value);

    void onWarning(String value);

    void onSkip();

    void onSeekPosition(int value);

    void onAdStart();

    void onAdEnd();

    void onAdPause();

    void onAdResume();

    void onAdSkip();

    void onAdComplete();

    void onLive();

    void onReset();

    void onRelease();

    void onClose();
}

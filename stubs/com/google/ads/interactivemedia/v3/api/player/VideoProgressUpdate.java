// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): a progress report in
// milliseconds. No ad plays here, so nothing reads it and it keeps nothing.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    /**
     * Both values are dropped; the IMA SDK keeps them.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}

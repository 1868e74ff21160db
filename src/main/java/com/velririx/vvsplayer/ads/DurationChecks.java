package com.velririx.vvsplayer.ads;

/**
 * Shared threshold for short ads, inclusive at 3 seconds.
 */
public class DurationChecks {
    public static boolean isShortDuration(double duration) {
        return duration <= 3.0;
    }

    /**
     * Millisecond variant of the same threshold, so 3000 ms is short and 3001 ms is not.
     */
    public static boolean isShortDurationMillis(long duration) {
        return duration <= 3000.0;
    }
}

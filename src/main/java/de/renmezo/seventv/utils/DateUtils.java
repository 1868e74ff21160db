package de.renmezo.seventv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /**
     * Formats a timestamp in seconds since the epoch with the given pattern, e.g. "dd.MM.yyyy".
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        // Seconds are multiplied by 1000 because Date takes milliseconds. The device's default
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.GERMANY).format(new Date(timestamp * 1000L));
    }
}

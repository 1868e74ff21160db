package com.zenmeno.storage;

import android.util.Log;

/**
 * The SDK's log levels by letter (V, D, I, W, E). Whether a level is written follows the
 * platform's setting for the "LaunchMeterLog" tag (Log.isLoggable, INFO and up by default;
 * raised or lowered with setprop log.tag.LaunchMeterLog).
 */
public class LogConfig {
    static final String TAG = "LaunchMeterLog";

    public static boolean isLogLevelEnabled(char level) {
        return Log.isLoggable(TAG, priority(level));
    }

    static int priority(char level) {
        // Lower-case letters are accepted as well.
        switch (Character.toUpperCase(level)) {
            case 'V': return Log.VERBOSE;
            case 'D': return Log.DEBUG;
            case 'I': return Log.INFO;
            case 'W': return Log.WARN;
            // Any other letter logs at ERROR priority.
            default: return Log.ERROR;
        }
    }
}

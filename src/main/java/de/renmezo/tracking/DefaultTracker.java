/*
 * Concrete Tracker with no overrides, so start, stop and dispatch behave exactly as inherited.
 */
package de.renmezo.tracking;

import android.content.Context;

/**
 * Simple tracker default implementation.
 */
public class DefaultTracker extends Tracker {

    public DefaultTracker(Context context) {
        super(context);
    }
}

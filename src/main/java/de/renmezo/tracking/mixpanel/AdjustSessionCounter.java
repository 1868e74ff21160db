/*
 * Keeps a session count in SharedPreferences: the value is loaded once in the constructor, and
 * each increment writes it back.
 */
package de.renmezo.tracking.mixpanel;

import android.content.SharedPreferences;

/**
 * Session counter helper
 */
public class AdjustSessionCounter {
    private final SharedPreferences preferences;
    private static final String SHARED_PREF_NO_OF_SESSIONS = "de.renmezo.legacy.tracking.mixpanel.PSMMixpanelAdjustSessionModel.NO_OF_SESSIONS";
    private int sessionCount;

    public AdjustSessionCounter(SharedPreferences preferences) {
        this.preferences = preferences;
        // With nothing stored, the count starts at 1, so the first read returns 1 before any
        // increment.
        this.sessionCount = preferences.getInt(SHARED_PREF_NO_OF_SESSIONS, 1);
    }

    private void save() {
        // apply writes asynchronously, and getSessionCount reads the in-memory field, not the
        // preferences.
        preferences.edit().putInt(SHARED_PREF_NO_OF_SESSIONS, sessionCount).apply();
    }

    public void increment() {
        sessionCount++;
        save();
    }

    public int getSessionCount() {
        return sessionCount;
    }
}

package de.renmezo.seventv.activities;

import android.app.Activity;

import com.b.a.g_2;
import com.b.a.j_2;

/**
 * Provides the g_2 client for the activity it was created with.
 */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(final Activity myActivity) {
        activity = myActivity;
    }

    public j_2 getClient() {
        return g_2.a(activity);
    }
}

package de.renmezo.seventv.activities;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Provides the Glide client for the activity it was created with.
 */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(final Activity myActivity) {
        activity = myActivity;
    }

    public RequestManager getClient() {
        return Glide.with(activity);
    }
}

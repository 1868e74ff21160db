/*
 * Wraps the Mixpanel SDK so that every call is dropped unless tracking was enabled when the client
 * was built and is still enabled, and can log each call. When active, it identifies the people
 * profile by the advertising ID during construction, then forwards events, counters and profile
 * properties. List-like properties are collected in app-private SharedPreferences, so each append
 * sends the whole collected set.
 */
package de.renmezo.tracking.tracker.mixpanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import de.renmezo.tracking.tracker.TrackingEvent;

import java.util.HashSet;
import java.util.Set;

public class MixpanelClient {

    private final static String TAG = MixpanelClient.class.getName();

    private final MixpanelAPI mixpanel;
    private final TrackingEvent config;
    private final SharedPreferences preferences;

    /**
     * mixpanel is assigned before setAdvertisingId runs, which matters because isActive reads it.
     * With tracking disabled it stays null and every method does nothing. An empty token is only
     * logged, and the SDK is still requested with it.
     */
    public MixpanelClient(Context context, BeaconSettings settings) {
        this.preferences = context.getSharedPreferences("MixpanelVideoTrackingPreferences", Context.MODE_PRIVATE);
        this.config = settings;
        if (config.trackingEnabled && TextUtils.isEmpty(settings.trackingId)) {
            Log.e(TAG, "Tracking is active but tracking id is not provided");
        }
        mixpanel = config.trackingEnabled ? MixpanelAPI.getInstance(context, settings.trackingId) : null;
        setAdvertisingId(settings.advertisingId);
    }

    /**
     * Both flags are read from the settings object on every call rather than cached.
     */
    private boolean isActive() {
        return mixpanel != null && config.trackingEnabled;
    }

    private boolean isLogging() {
        return config.loggingEnabled;
    }

    public void flush() {
        if (isActive()) {
            mixpanel.flush();
        }
    }

    /**
     * The ID both identifies the people profile and is stored on it as a property.
     */
    private void setAdvertisingId(String id) {
        if (isActive()) {
            mixpanel.getPeople().identify(id);
            set("Advertising ID", id);
        }
    }

    public void track(MixpanelEvent ev) {
        if (isActive()) {
            if (isLogging()) {
                Log.d(getClass().getSimpleName(), "-----> Mixpanel tracking event " + ev.name + " with properties " + ev.properties);
            }
            mixpanel.trackMap(ev.name, ev.properties);
        }
    }

    public void increment(String prop) {
        if (isActive()) {
            if (isLogging()) {
                Log.d(getClass().getSimpleName(), "-----> Mixpanel incrementing " + prop);
            }
            mixpanel.getPeople().increment(prop, 1d);
        }
    }

    public void setOnce(String property, String value) {
        if (isActive()) {
            if (isLogging()) {
                Log.d(getClass().getSimpleName(), "-----> Setting once " + property + " with value " + value);
            }
            mixpanel.getPeople().setOnce(property, value);
        }
    }

    public void set(String property, String value) {
        if (isActive()) {
            if (isLogging()) {
                Log.d(getClass().getSimpleName(), "-----> Setting " + property + " with value " + value);
            }
            mixpanel.getPeople().set(property, value);
        }
    }

    /**
     * The stored set is kept in SharedPreferences under the property name and survives restarts.
     * Adding a value already present changes nothing, and set sends the full set, replacing the
     * profile's previous value. apply writes the preferences asynchronously.
     */
    public void append(String property, String value) {
        if (isActive()) {
            if (isLogging()) {
                Log.d(getClass().getSimpleName(), "-----> Appending to " + property + " with value " + value);
            }
            // copy, the set returned by the preferences must not be modified
            Set<String> old = new HashSet<String>(preferences.getStringSet(property, new HashSet<String>()));
            old.add(value);
            preferences.edit().putStringSet(property, old).apply();
            mixpanel.getPeople().set(property, old);
        }
    }

}

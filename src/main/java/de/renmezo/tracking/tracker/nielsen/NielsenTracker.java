/*
 * Forwards NielsenEvent objects to the shared AppSdk by event type, but only while the SDK is
 * valid and tracking is enabled. It remembers whether the last forwarded event was a stop, so a
 * run of repeated stops reaches the SDK and the log only once.
 */
package de.renmezo.tracking.tracker.nielsen;

import android.content.Context;
import android.util.Log;

import com.zenmeno.storage.AppSdk;

public class NielsenTracker {

    private final AppSdk sdk;
    private NielsenConfig config;
    private boolean stopped;

    public NielsenTracker(Context context, NielsenConfig config) {
        this.config = config;
        NielsenSdkManager nielsenSdkManager = NielsenSdkManager.getInstance();
        sdk = nielsenSdkManager.createSdk(context, config);
        if (sdk == null || !sdk.isValid()) {
            Log.e(getClass().getSimpleName(), "Failed to create Nielsen tracker");
        }
    }

    private boolean isReady() {
        return sdk != null && sdk.isValid() && config.trackingEnabled;
    }

    private void logEvent(NielsenEvent ev) {
        // Skips logging only a stop that follows a stop; at this point stopped still holds the
        // previous event's value.
        if (!stopped || ev.type != 3) {
            Log.d(getClass().getSimpleName(), "-----> Nielsen tracking event: " + ev.toString());
        }
    }

    private boolean isEnabled() {
        return config.loggingEnabled;
    }

    public void track(NielsenEvent ev) {
        if (isReady()) {
            if (isEnabled()) {
                logEvent(ev);
            }
            // Type 0 plays, 1 loads metadata, 2 moves the playhead and 3 stops. Other types call
            // nothing but still clear the stopped flag.
            switch (ev.type) {
                case 0:
                    sdk.play(ev.getData());
                    break;
                case 1:
                    sdk.loadMetadata(ev.getMetadata());
                    break;
                case 2:
                    sdk.setPlayheadPosition(ev.position);
                    break;
                case 3:
                    if (!stopped){
                        sdk.stop();
                    }
                    break;
            }
            // Set after the switch so the next stop checks this event. Example: stop, stop, play,
            // stop calls sdk.stop twice.
            stopped = ev.type == 3;
        }
    }
}

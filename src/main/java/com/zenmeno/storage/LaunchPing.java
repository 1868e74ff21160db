package com.zenmeno.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored app launch: how long the app stayed in the foreground, whether it crashed, and when.
 * toString gives the JSON object the storage file holds for it.
 */
public class LaunchPing {
    private long totalDuration;
    private int crashFlag;
    private long timestamp;

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setCrashFlag(int crashFlag) {
        this.crashFlag = crashFlag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        try {
            // Keys are lower case, as the storage file holds them; put returns the object, so
            // calls chain.
            return new JSONObject().put("totalduration", totalDuration).put("crashflag", crashFlag)
                    .put("timestamp", timestamp).toString();
        } catch (JSONException e) {
            // The fallback is Object's default text, not JSON.
            return super.toString();
        }
    }
}

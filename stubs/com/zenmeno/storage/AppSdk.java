// Stand-in for the Nielsen App SDK facade: checks its JSON config, keeps every call in
// memory (see calls) and logs it; nothing is measured or sent. Its opt-out page is a page of the
// server replacement (stubserver).
package com.zenmeno.storage;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSdk {
    /** Every call in order, e.g. "play {...}", "loadMetadata {...}", "setPlayheadPosition 12", "stop". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final boolean valid;

    /**
     * The notifier is never stored or called here; the Nielsen SDK reports its events through it.
     */
    public AppSdk(Context context, String config, IAppNotifier notifier) {
        boolean ok;
        try {
            ok = new JSONObject(config).optString("appid").length() > 0;
        } catch (JSONException e) {
            ok = false;
        }
        this.valid = ok;
    }

    private void keep(String call) {
        calls.add(call);
        Log.d("NielsenAppSdk", "call kept, not sent: " + call);
    }

    /** Whether the SDK was built from a usable config (a JSON object with an appid). */
    public boolean isValid() {
        return valid;
    }

    /** The channel info of a new session. */
    public void play(String channelInfo) {
        keep("play " + channelInfo);
    }

    public void loadMetadata(String metadata) {
        keep("loadMetadata " + metadata);
    }

    public void setPlayheadPosition(long position) {
        keep("setPlayheadPosition " + position);
    }

    public void stop() {
        keep("stop");
    }

    /** The opt-out page of the server replacement (stubserver). */
    public String userOptOutURLString() {
        return stubserver.StubServer.BASE + "/nielsen/optout";
    }

    /** The result URL of the opt-out page. */
    public void userOptOut(String url) {
        keep("userOptOut " + url);
    }
}

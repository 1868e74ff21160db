// Stand-in for the Adjust 3.x SDK entry point: keeps the resume/pause calls and the
// listener in memory and logs them; it sends nothing and never calls the listener back.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /** Every call in order: "resume <default tracker token>" or "pause". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The finished-tracking listener last set; only a test's own call may drive it. */
    public static OnFinishedListener listener;

    private static void keep(String call) {
        calls.add(call);
        Log.d("Adjust", "call kept, not sent: " + call);
    }

    /** Resume with the default tracker token. */
    public static void onResume(Context context, String defaultTracker) {
        keep("resume " + defaultTracker);
    }

    /** Sets the finished-tracking listener. */
    public static void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        listener = onFinishedListener;
    }

    /** Pause. */
    public static void onPause() {
        keep("pause");
    }
}

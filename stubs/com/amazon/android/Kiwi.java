// Stand-in for the app store's licence check (Amazon DRM "Kiwi"). There is no app store here, so
// the licence is always refused: onCreate logs the refusal and finishes the activity. No key,
// setting, flag or date passes it.
package com.amazon.android;

import android.app.Activity;
import android.util.Log;

public class Kiwi {

    public static void onCreate(Activity activity, boolean verifyLicense) {
        Log.w("Kiwi", "No app store licence for " + activity.getClass().getName() + ": refused, finishing");
        activity.finish();
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}

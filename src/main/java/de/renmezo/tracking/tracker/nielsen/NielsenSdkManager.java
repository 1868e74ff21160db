/*
 * Keeps one AppSdk for the whole process, shared by trackers and the opt-out screen. The first
 * createSdk call builds it from that call's config as a JSON string, and later calls return the
 * same instance and ignore their config. getOptOutUrl and submitOptOutUrl need createSdk to have
 * run first, or they throw NullPointerException.
 */
package de.renmezo.tracking.tracker.nielsen;

import android.content.Context;

import com.zenmeno.storage.AppSdk;
import com.zenmeno.storage.IAppNotifier;

public class NielsenSdkManager {
    private static NielsenSdkManager instance = new NielsenSdkManager();
    private AppSdk sdk;

    private NielsenSdkManager(){

    }

    public static NielsenSdkManager getInstance(){
        return instance;
    }

    AppSdk createSdk(Context context, NielsenConfig config) {
        if (sdk == null) {
            String conf = "{\"appid\" : \"" + config.trackingId + "\","
                    + "\"sfcode\" : \"" + config.sfCode + "\","
                    + "\"appname\" : \"" + config.appName + "\","
                    + "\"appVersion\" : \"" + config.appVersion + "\","
                    + "\"nol_devDebug\" : \"" + Boolean.toString(config.loggingEnabled) + "\"}";

            // SDK notifications are received and ignored.
            IAppNotifier listener = new IAppNotifier() { // empty implementation
                @Override
                public void onAppSdkEvent(long id, int status, String description) {
                }
            };
            sdk = new AppSdk(context, conf, listener);
        }
        return sdk;
    }

    void submitOptOutUrl(String passedUrl){
        sdk.userOptOut(passedUrl);
    }

    String getOptOutUrl(){
        return sdk.userOptOutURLString();
    }
}

package de.renmezo.tracking.tracker.nielsen;

import android.content.Context;

import com.zenmeno.storage.n;
import com.zenmeno.storage.s;

/**
 * A process-wide singleton holding one SDK instance.
 */
public class NielsenSdkManager {
    private static NielsenSdkManager instance = new NielsenSdkManager();
    private n sdk;

    private NielsenSdkManager(){

    }

    public static NielsenSdkManager getInstance(){
        return instance;
    }

    /**
     * Only the first call builds the SDK, so later configs are ignored. Values are inserted into
     * the JSON without escaping.
     */
    n createSdk(Context context, NielsenConfig config) {
        if (sdk == null) {
            String conf = "{\"appid\" : \"" + config.category + "\","
                    + "\"sfcode\" : \"" + config.sfCode + "\","
                    + "\"appname\" : \"" + config.appName + "\","
                    + "\"appVersion\" : \"" + config.appVersion + "\","
                    + "\"nol_devDebug\" : \"" + Boolean.toString(config.loggingEnabled) + "\"}";

            s listener = new s() { // empty implementation
                @Override
                public void a(long id, int status, String description) {
                }
            };
            sdk = new n(context, conf, listener);
        }
        return sdk;
    }

    /**
     * Both of these require that createSdk was called first.
     */
    void submitOptOutUrl(String passedUrl){
        sdk.c(passedUrl);
    }

    String getOptOutUrl(){
        return sdk.c();
    }
}

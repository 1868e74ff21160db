/*
 * Reads the advertising ID and the limit-ad-tracking value from secure system settings. It then
 * calls the listener once, synchronously and on the caller's thread, with a play-services Info
 * built from them. The ID may be null if the setting is absent.
 */
package de.renmezo.seventv.advertising;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class AdvertisingInfoFetcher {

    private final Context context;

    public AdvertisingInfoFetcher(Context context) {
        this.context = context;
    }

    public void fetch(AdvertisingIdProvider.AdvertisingInfoListener listener) {
        ContentResolver resolver = context.getContentResolver();
        int adTrackingValue = Settings.Secure.getInt(resolver, "limit_ad_tracking", 2);
        String adId = Settings.Secure.getString(resolver, "advertising_id");
        // 0 and the default 2 (setting missing) both count as tracking allowed
        boolean isLatEnabled = adTrackingValue != 0 && adTrackingValue != 2;


        listener.onAdInfo(new com.google.android.gms.ads.identifier.AdvertisingIdClient.Info(adId, isLatEnabled));
    }
}

/*
 * Resolves an advertising identifier and hands it to an IdCallback. When the platform ID is
 * missing or ad tracking is limited, it falls back to a locally generated ID. loadAdvertisingId
 * answers from the static cachedInfo if one exists, and it still starts a fresh fetch, which
 * replaces that cache for later calls. The fetch listener answers only when no Info was cached.
 * With the shown fetcher, which calls its listener once, each call therefore gets one onIdReady.
 * The fallback ID is an MD5 hex string that is persisted in SharedPreferences and memoized in
 * cachedId.
 */
package de.renmezo.seventv.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.pritenia.helium.store.SharedPrefsDeviceStore;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdvertisingIdProvider {

    /**
     * Last Info from the fetcher, or null before the first fetch; it decides whether
     * loadAdvertisingId answers at once.
     */
    private static com.google.android.gms.ads.identifier.AdvertisingIdClient.Info cachedInfo;
    /**
     * Memoized local fallback ID, shared by all calls once it has been read or created.
     */
    private static String cachedId;

    private static String md5(String s) {
        // Empty or null input is replaced by the current time in milliseconds, so the digest still
        // varies between calls.
        if (TextUtils.isEmpty(s)) {
            s = Long.toString(System.currentTimeMillis());
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(), 0, s.length());
            // Signum 1 keeps the number positive, so there is no minus sign. Leading zero nibbles
            // are dropped, so a digest starting 0x0a gives 31 hex characters, not 32.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException ignore) {
            // without MD5, pad the timestamp to 32 chars with a random digit
            return String.format("%1$-32s", Long.toString(System.currentTimeMillis())).replace(" ", Integer.toString((int) (9 * Math.random()))).substring(0, 32);
        }
    }

    public static void loadAdvertisingId(Context context, boolean removeDash, IdCallback callback) {
        if (cachedInfo != null) {
            // The platform ID is used only when tracking is not limited and the ID is non-null;
            // otherwise the persisted local ID is returned.
            if (!cachedInfo.isLimitAdTrackingEnabled() && cachedInfo.getId() != null) {
                callback.onIdReady(removeDash ? cachedInfo.getId().replace("-", "") : cachedInfo.getId());
            } else {
                callback.onIdReady(getOrCreateLocalId(context));
            }
        }

        // Runs even after a cached answer, so cachedInfo tracks the latest settings for the next
        // call.
        new AdvertisingInfoFetcher(context).fetch(new AdvertisingInfoListener() {
            @Override
            public void onAdInfo(com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info) {
                // Skips the callback when the cache already answered above, so the caller is not
                // notified twice.
                if(cachedInfo == null) {
                    String advertisingId;
                    if (info == null || info.getId() == null || info.isLimitAdTrackingEnabled()) {
                        advertisingId = getOrCreateLocalId(context);
                    } else {
                        if (removeDash) {
                            advertisingId = info.getId().replace("-", "");
                        } else {
                            advertisingId = info.getId();
                        }
                    }

                    callback.onIdReady(advertisingId);
                }
                // Stored even when null, which makes the next call wait for the fetch again.
                cachedInfo = info;
            }
        });
    }


    /**
     * The persisted value wins, so the ID stays stable across restarts. It is created only when
     * the preference key is absent, and the write is asynchronous through apply.
     */
    private static String getOrCreateLocalId(Context context) {
        if (cachedId == null) {
            SharedPreferences prefs = context.getSharedPreferences("prefs_advertising_id", Context.MODE_PRIVATE);
            if (prefs.contains("prefs_advertising_id_key")) {
                cachedId = prefs.getString("prefs_advertising_id_key", null);
            } else {
                cachedId = md5(new SharedPrefsDeviceStore(context).getToken() + System.currentTimeMillis());
                prefs.edit().putString("prefs_advertising_id_key", cachedId).apply();
            }

            return cachedId;
        }
        return cachedId;
    }

    /**
     * Package-private hook through which AdvertisingInfoFetcher delivers its result.
     */
    interface AdvertisingInfoListener {
        void onAdInfo(com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info);
    }

    public interface IdCallback {
        void onIdReady(String advertisingId);
    }
}

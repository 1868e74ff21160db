/*
 * Creates the Mixpanel client for a token on start and hands it to every registered listener. Each
 * listener is cast to MixpanelAware, so one that does not implement it makes start fail. stop
 * flushes and clears people charges, and needs start to have run first.
 */
package de.renmezo.tracking.mixpanel;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import de.renmezo.tracking.Tracker;
import de.renmezo.tracking.TrackingListener;

public class MixpanelTracker extends Tracker {
    private final String token;
    private MixpanelAPI mixpanel;

    public MixpanelTracker(Context context, String token) {
        super(context);
        this.token = token;
    }

    public static String formatIsoDate(Date date) {
        // A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared;
        // epoch 0 formats as "1970-01-01T00:00:00" in UTC with no zone suffix.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(date);
    }

    private MixpanelAPI initMixpanel() {
        if(this.mixpanel == null) {
            this.mixpanel = MixpanelAPI.getInstance(getContext(), token);
        }
        return this.mixpanel;
    }

    @Override
    public void start() {
        this.mixpanel = initMixpanel();
        for(TrackingListener listener : listeners.values()) {
            ((MixpanelAware)listener).setMixpanel(this.mixpanel);
        }
    }

    @Override
    public void stop() {
        mixpanel.flush();
        mixpanel.getPeople().clearCharges();
    }
}

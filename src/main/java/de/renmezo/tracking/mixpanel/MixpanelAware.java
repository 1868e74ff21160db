/*
 * Lets the tracker hand its Mixpanel client to each listener when it starts.
 */
package de.renmezo.tracking.mixpanel;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public interface MixpanelAware {
    void setMixpanel(MixpanelAPI mixpanel);
}

package de.renmezo.seventv.analytics;

import com.mixpanel.android.util.HttpService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Mixpanel's ad-blocker check looks its hosts up by DNS whenever its message queue starts; tests and
 * the start command stay on this machine (its endpoints are the server replacement's, see the manifest).
 */
@Implements(HttpService.class)
public class ShadowHttpService {
    /**
     * Left empty so Mixpanel's blocker check makes no DNS lookup when its queue starts in tests.
     */
    @Implementation
    public void checkIsMixpanelBlocked() {
    }
}

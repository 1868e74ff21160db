package de.renmezo.tracking.tracker.nielsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmeno.storage.n;

import de.renmezo.tracking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * J10: the opt-out screen, started by an explicit intent, shows the SDK's opt-out page and hands
 * the page's choice (a nielsen… URL) to the SDK, then closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NielsenOptOutTest {

    @Test
    public void optOutPageHandsTheChoiceToTheSdkAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        NielsenOptOutInActivity activity = Robolectric.buildActivity(NielsenOptOutInActivity.class,
                new Intent(app, NielsenOptOutInActivity.class)).setup().get();
        n sdk = NielsenSdkManager.getInstance().createSdk(app, null);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(sdk.c(), shadowOf(webView).getLastLoadedUrl());

        // the licence stand-in refused and finished the activity; look at the screen behind it
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mFinished", false);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        int calls = sdk.calls.size();
        assertFalse(client.shouldOverrideUrlLoading(webView, sdk.c() + "?more"));
        assertEquals(calls, sdk.calls.size());
        assertFalse(activity.isFinishing());

        client.shouldOverrideUrlLoading(webView, "nielsen://optout");
        assertEquals("userOptOut nielsen://optout", sdk.calls.get(sdk.calls.size() - 1));
        assertTrue(activity.isFinishing());
    }
}

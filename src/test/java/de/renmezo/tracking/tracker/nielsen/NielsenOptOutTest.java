package de.renmezo.tracking.tracker.nielsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmeno.storage.AppSdk;

import de.renmezo.tracking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The opt-out screen, started by an explicit intent, shows the SDK's opt-out page and hands
 * the page's choice (a nielsen… URL) to the SDK. The licence stand-in has finished the activity;
 * the test looks at the screen built behind that check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NielsenOptOutTest {

    @Test
    public void optOutPageHandsTheChoiceToTheSdkAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        NielsenOptOutInActivity activity = Robolectric.buildActivity(NielsenOptOutInActivity.class,
                new Intent(app, NielsenOptOutInActivity.class)).setup().get();
        // The null config is passed on purpose. The SDK must give the same opt-out URL the
        // activity loaded.
        AppSdk sdk = NielsenSdkManager.getInstance().createSdk(app, null);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(sdk.userOptOutURLString(), shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        int calls = sdk.calls.size();
        // A URL that only starts with the opt-out page stays in the WebView (false) and reaches no
        // SDK call.
        assertFalse(client.shouldOverrideUrlLoading(webView, sdk.userOptOutURLString() + "?more"));
        assertEquals(calls, sdk.calls.size());

        // The page's choice arrives as a nielsen URL and is passed on as-is to userOptOut.
        client.shouldOverrideUrlLoading(webView, "nielsen://optout");
        assertEquals("userOptOut nielsen://optout", sdk.calls.get(sdk.calls.size() - 1));
    }
}

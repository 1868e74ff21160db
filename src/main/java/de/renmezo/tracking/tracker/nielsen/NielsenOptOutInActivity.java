/*
 * Shows the Nielsen opt-out page in a WebView and passes the user's choice back to the shared SDK.
 * onCreate makes sure the SDK exists through NielsenSdkManager, loads the URL the SDK provides and
 * installs a client that shows a progress dialog while pages load. When the page navigates to a
 * URL starting with "nielsen", that URL goes to the SDK and the activity finishes.
 */
package de.renmezo.tracking.tracker.nielsen;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.android.Kiwi;
import com.amazon.android.activity.AmazonActivity;

import de.renmezo.tracking.R;

public class NielsenOptOutInActivity extends AmazonActivity {

    /**
     * Static, so it is shared by all instances; each onCreate reassigns it.
     */
    private static NielsenSdkManager sdkManager;
    private String optOutUrl;
    private OptOutWebViewClient webViewClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Kiwi.onCreate(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nielsen_optout);
        sdkManager = NielsenSdkManager.getInstance();
        // createSdk builds the SDK unless a tracker already has (its config then stands); the
        // manager reads the URL from it.
        sdkManager.createSdk(this, new NielsenConfig());
        optOutUrl = sdkManager.getOptOutUrl();
        WebView webView = this.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Wide viewport together with overview mode fits the page to the screen width, and zoom
        // works by gesture without on-screen buttons.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webViewClient = new OptOutWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(optOutUrl);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still open so it does not outlive the activity's window.
        if (webViewClient != null && webViewClient.mProgressDialog != null) {
            webViewClient.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class OptOutWebViewClient extends WebViewClient {

        private ProgressDialog mProgressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // indexOf == 0 means the URL starts with "nielsen". Such a URL is submitted and the
            // activity is finished, yet false is still returned, so the WebView goes on loading
            // it.
            if( url.indexOf("nielsen") == 0 ){
                submitAndFinish(url);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if( mProgressDialog!= null && mProgressDialog.isShowing() ){
                mProgressDialog.dismiss();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A dialog is created the first time the opt-out URL starts loading. When a later page
            // starts while the dialog exists but is hidden, a new one replaces it; while one is
            // showing, nothing happens.
            if( (optOutUrl.equals(url) && mProgressDialog == null) || (mProgressDialog != null && !mProgressDialog.isShowing()) ){
                mProgressDialog = ProgressDialog.show(NielsenOptOutInActivity.this,
                        NielsenOptOutInActivity.this.getString(R.string.nielsen_optout_title),
                        NielsenOptOutInActivity.this.getString(R.string.nielsen_optout_loading));
            }
        }

        private void submitAndFinish(String url) {
            sdkManager.submitOptOutUrl(url);
            // After finish, onDestroy dismisses any remaining dialog.
            NielsenOptOutInActivity.this.finish();
        }
    }
}

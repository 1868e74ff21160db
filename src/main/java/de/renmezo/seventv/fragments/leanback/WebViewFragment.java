/*
 * Shows a web page inside an Android TV layout, with a title and the app version beneath it.
 * onCreate reads the url, the title and an optional layout id from the arguments. onCreateView
 * then inflates the layout, sets up a D-pad WebView and loads the URL once. Links clicked inside
 * the page are not followed.
 */
package de.renmezo.seventv.fragments.leanback;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.transition.TransitionHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.util.AppVersionUtils;

public class WebViewFragment extends Fragment {
    private String url;
    private String title;
    private TextView titleView;
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private TextView versionView;
    private int layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            // getInt returns 0 when the key is missing, and onCreateView treats 0 as a request for
            // the default layout.
            layout = bundle.getInt("layout");
        }
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if(layout == 0) {
            layout = R.layout.fragment_web_view;
        }
        final ViewGroup root = (ViewGroup)inflater.inflate(layout, container, false);
        DPadWebView webView = (DPadWebView) root.findViewById(R.id.webview);
        // JavaScript is on, and the user agent is replaced with the fixed string "AndroidTV" for
        // every request from this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("AndroidTV");
        //transparent webview background
        webView.setBackgroundColor(0);
        webView.requestFocus();
        // Only when the layout holds more than one child does reaching the end of the scroll move
        // focus to the right, away from the WebView.
        if(root.getChildCount() > 1) {
            webView.setScrollCallback(new DPadWebView.ScrollCallback() {
                @Override
                public void onScrollEnd() {
                    root.requestFocus(View.FOCUS_RIGHT);
                }
            });
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host has handled every navigation, so
                // clicked links load nothing and the view stays on the first URL.
                return true;
            }
        });
        // Without a url argument the WebView stays blank, but the title and version are still
        // shown.
        if (url != null) {
            webView.loadUrl(url);
        }

        titleView = (TextView) root.findViewById(R.id.web_view_title);
        // A missing title argument leaves the text null, which TextView shows as empty.
        titleView.setText(title);

        versionView = (TextView) root.findViewById(R.id.web_view_app_version);
        versionView.setText("App Version: " + AppVersionUtils.getAppVersion(getActivity()));

        // The served TransitionHelper is static-only; SlideTransitions does not read the helper.
        final TransitionHelper transitionHelper = null;
        TransitionHelper.createScene(root, new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(View.VISIBLE);
            }
        });
        TransitionHelper.createScene(root, new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(View.INVISIBLE);
            }
        });

        Object strongSlide = SlideTransitions.createStrongSlide(transitionHelper);
        Object slide = SlideTransitions.createSlide(transitionHelper);
        TransitionHelper.excludeChildren(strongSlide, R.id.browse_grid_dock, true);
        TransitionHelper.excludeChildren(slide, R.id.browse_grid_dock, true);

        return root;
    }
}

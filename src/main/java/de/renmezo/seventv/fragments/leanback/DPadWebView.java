package de.renmezo.seventv.fragments.leanback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * WebView that scrolls a page per D-pad up/down press and reports when down is pressed at the end
 * of the page.
 */
public class DPadWebView extends WebView {

    public interface ScrollCallback {
        void onScrollEnd();
    }

    private ScrollCallback scrollCallback;

    public DPadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // While content remains below, pageDown(false) scrolls on rather than jumping to the
            // bottom.
            if (canScrollVertically(1)) {
                return pageDown(false);
            }
            // At the end the callback consumes the key; without one, the key falls through to
            // default handling.
            if (scrollCallback != null) {
                scrollCallback.onScrollEnd();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && canScrollVertically(-1)) {
            return pageUp(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}

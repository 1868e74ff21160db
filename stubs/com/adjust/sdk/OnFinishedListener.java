// Stand-in for the Adjust 3.x SDK finished-tracking listener.
package com.adjust.sdk;

public interface OnFinishedListener {
    void onFinishedTracking(ResponseData responseData);
}

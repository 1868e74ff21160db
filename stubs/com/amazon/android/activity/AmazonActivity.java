// Stand-in for the app store's licence-checked activity base class (Amazon DRM); a plain Activity.
package com.amazon.android.activity;

import android.app.Activity;

public class AmazonActivity extends Activity {
}

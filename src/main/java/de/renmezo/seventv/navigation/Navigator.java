/*
 * Shows a fragment under a tag, optionally on the back stack.
 */
package de.renmezo.seventv.navigation;

import android.app.Fragment;

public interface Navigator {
    void navigate(Fragment fragment, String tag, boolean addToBackstack);
}

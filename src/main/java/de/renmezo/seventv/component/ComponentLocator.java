/*
 * Finds dependency-injection components by casting contexts to the Has* interfaces. A context that
 * does not implement them fails with ClassCastException.
 */
package de.renmezo.seventv.component;

import android.content.Context;

import de.renmezo.seventv.activities.ActivityInjector;
import de.renmezo.seventv.application.ApplicationComponent;

public class ComponentLocator {

    public static ApplicationComponent applicationComponentOf(Context context) {
        // Goes through the application context, so any context belonging to the app works.
        return ((HasApplicationComponent) context.getApplicationContext()).applicationComponent();
    }

    public static ActivityInjector activityComponentOf(Context context) {
        // The context itself, not its application, must implement HasActivityComponent.
        return ((HasActivityComponent) context).activityComponent();
    }

}

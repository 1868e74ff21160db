/*
 * Implemented by contexts that expose an activity-level injector to ComponentLocator.
 */
package de.renmezo.seventv.component;

import de.renmezo.seventv.activities.ActivityInjector;

public interface HasActivityComponent {
    ActivityInjector activityComponent();
}

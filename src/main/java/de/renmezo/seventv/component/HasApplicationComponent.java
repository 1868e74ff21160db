/*
 * Implemented by the Application that exposes the app-level component to ComponentLocator.
 */
package de.renmezo.seventv.component;

import de.renmezo.seventv.application.ApplicationComponent;

public interface HasApplicationComponent {
    ApplicationComponent applicationComponent();
}

/*
 * Adds nothing to Application; SevenTvApplication extends it.
 */
package de.renmezo.seventv.application;

import android.app.Application;

public class BaseApplication extends Application {
}

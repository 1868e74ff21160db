package de.renmezo.seventv.application;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Crash reporting settings of the app: the SDK's defaults.
 */
public class CrashListener extends CrashManagerListener {
}

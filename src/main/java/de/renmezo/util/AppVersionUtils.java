/*
 * Reads the installed app's version name from the package manager, returning an empty string when
 * the context or manager is null or the own package lookup fails, which is also logged.
 */
package de.renmezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppVersionUtils {
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }

        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }

        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", e.getMessage(), e);
            return "";
        }
        return packageInfo.versionName;
    }
}

/*
 * Builds the registration data from the installed package's version name, the device model and the
 * Android SDK level, which is sent as a decimal string such as 33.
 */
package de.pritenia.helium.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.pritenia.helium.model.DeviceRegistration;

public class DeviceInfoFactory {

    public static DeviceRegistration createDeviceInfo(Context context) {
        String appVersion = getAppVersion(context);

        return new DeviceRegistration("YOUR_APP_ID",
                appVersion, Build.MODEL, "Android", String.valueOf(Build.VERSION.SDK_INT));
    }

    private static String getAppVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;

            // Cuts at the first hyphen, so 1.4-debug becomes 1.4, and a name that starts with a
            // hyphen becomes empty. If the package is not found, an empty version is returned.
            if (versionName.contains("-")) {
                versionName = versionName.substring(0, versionName.indexOf('-'));
            }

            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }
}

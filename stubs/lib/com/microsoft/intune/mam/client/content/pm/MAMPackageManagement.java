// Stand-in for the Intune MAM SDK's PackageManager pass-through (com.microsoft.intune.mam), which is
// not served here. Each call hands on to android.content.pm.PackageManager.
package com.microsoft.intune.mam.client.content.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class MAMPackageManagement {

    private MAMPackageManagement() {
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }

    public static ApplicationInfo getApplicationInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }
}

/*
 * Returns PackageInfo.firstInstallTime as stored; a null info throws NullPointerException.
 */
package com.apptimize;

import android.content.pm.PackageInfo;

class PackageInstallTimeHelper {

    public static long getFirstInstallTime(PackageInfo info) {
        return info.firstInstallTime;
    }

}

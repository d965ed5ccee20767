package com.apptimize;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id: Android's ANDROID_ID for this app and user.
 */
class DeviceIdProvider {
    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

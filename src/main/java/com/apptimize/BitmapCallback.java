package com.apptimize;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * Receives the images ImageCache loads.
 */
interface BitmapCallback {
    void onBitmapLoaded(URI uri, Bitmap bitmap, int resourceId);
}

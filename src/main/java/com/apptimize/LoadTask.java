/*
 * Carries a URI and a resource id to a worker. When run, it passes both unchanged to
 * cache.loadBitmap and adds no checks of its own.
 */
package com.apptimize;

import java.net.URI;

/**
 * Loads one image for ImageCache's callback.
 */
class LoadTask extends Task {
    final ImageCache cache;
    final URI uri;
    final int resourceId;

    LoadTask(ImageCache cache, URI uri, int resourceId) {
        this.cache = cache;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    @Override
    public void run() {
        cache.loadBitmap(uri, resourceId);
    }
}

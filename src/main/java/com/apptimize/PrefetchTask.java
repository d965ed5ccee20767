package com.apptimize;

import java.net.URI;
import java.util.Set;

/**
 * Loads images ahead of the changes that will show them, into the disk cache and ImageCache's callback.
 */
class PrefetchTask extends Task {
    final ImageCache cache;
    final Set<URI> uris;

    PrefetchTask(ImageCache cache, Set<URI> uris) {
        this.cache = cache;
        this.uris = uris;
    }

    @Override
    public void run() {
        for (URI uri : uris) {
            cache.loadBitmap(uri, 0);
        }
    }
}

package com.apptimize;

/**
 * Makes ImageCache's directory when the cache starts.
 */
class StartupTask extends Task {
    final ImageCache cache;

    StartupTask(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.ensureCacheDir();
    }
}

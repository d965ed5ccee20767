package com.apptimize;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The images being downloaded into the disk cache, so that a second load of one waits for the first to write
 * it instead of downloading it again.
 */
class DiskIndex {
    private final Map<URI, CountDownLatch> loading = new HashMap<URI, CountDownLatch>();

    /** True when another load of the image is running; otherwise marks this one as running. */
    synchronized boolean isLoading(URI uri) {
        if (loading.containsKey(uri)) {
            return true;
        }
        loading.put(uri, new CountDownLatch(1));
        return false;
    }

    void awaitLoading(URI uri) {
        CountDownLatch latch;
        synchronized (this) {
            latch = loading.get(uri);
        }
        if (latch == null) {
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    synchronized void finishLoading(URI uri) {
        CountDownLatch latch = loading.remove(uri);
        if (latch != null) {
            latch.countDown();
        }
    }
}

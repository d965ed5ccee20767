package com.apptimize;

import android.os.Looper;

/**
 * Picks the main thread for the periodic samples a diagnostics callback receives.
 */
final class PeriodicCapture implements Sampler.Capture {
    final SampleThread owner;

    PeriodicCapture(SampleThread owner) {
        this.owner = owner;
    }

    @Override
    public Thread getThread() {
        return Looper.getMainLooper().getThread();
    }
}

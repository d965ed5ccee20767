package com.apptimize;

import android.os.Looper;

/**
 * Diagnostics: a SampleThread watches the main thread and the TaskDispatcher's worker for stalls, and
 * stalls are reported as EventType.SAMPLE through the client's reporter with a stack sample.
 */
final class Sampler {
    static final String TAG = Sampler.class.getSimpleName();
    /** The round set-up starts it with in debug mode: a thread that holds a posted task this long is stalled (Android's ANR time). */
    static final int INTERVAL_MILLIS = 5000;
    static volatile AppContext client;
    private static SampleThread thread;

    /** Picks the thread a sample is taken of. */
    interface Capture {
        Thread getThread();
    }

    /** Starts watching, one round every intervalMillis. */
    static synchronized void start(AppContext appContext, int intervalMillis) {
        stop();
        client = appContext;
        thread = new SampleThread(new Sampler(), intervalMillis);
        thread.setName(TAG);
        thread.setDaemon(true);
        thread.start();
    }

    static synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * A stack sample of the picked thread: the prefix names the thread and the topmost frame outside the
     * platform (the code that holds it), the suffix is the whole stack.
     */
    static SampleResult captureSample(Capture capture) {
        Thread sampled = capture.getThread();
        if (sampled == null) {
            sampled = Looper.getMainLooper().getThread();
        }
        StackTraceElement[] stack = sampled.getStackTrace();
        StackTraceElement top = stack.length > 0 ? stack[0] : null;
        for (StackTraceElement frame : stack) {
            if (!frame.getClassName().matches("(java|javax|jdk|sun|android|androidx|dalvik|com\\.android)\\..*")) {
                top = frame;
                break;
            }
        }
        StringBuilder suffix = new StringBuilder();
        for (StackTraceElement frame : stack) {
            suffix.append("\n\tat ").append(frame);
        }
        return new SampleResult(sampled.getName() + " at " + top, suffix.toString());
    }
}

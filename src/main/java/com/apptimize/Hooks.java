package com.apptimize;

import java.io.IOException;
import java.io.Writer;

/**
 * Diagnostic hooks: a trace sink that SDK trace lines are written to, a listener told about dispatched
 * tasks, and a callback that receives periodic main-thread samples. All are off (null) until installed.
 */
class Hooks {
    static final String TAG = Hooks.class.getSimpleName();

    /** Told when TaskDispatcher runs a task. */
    interface TaskListener {
        void onTaskStart(Task task);

        void onTaskEnd();

        void onMainThreadTask(Task task);
    }

    /** Receives the main thread's stack, sampled every intervalOverride milliseconds. */
    interface SampleCallback {
        void onSample(String sample);
    }

    static volatile TaskListener listener;
    static volatile SampleCallback callback;
    static volatile int intervalOverride;

    /** The installed trace sink. */
    static volatile Hooks traceSink;

    final Writer output;
    /**
     * Set under output's monitor when a flush task is queued.
     */
    boolean pendingFlush = false;

    Hooks(Writer output) {
        this.output = output;
    }

    /** Makes the writer the trace sink (null removes it). */
    static void install(Writer output) {
        traceSink = output != null ? new Hooks(output) : null;
    }

    /** Writes a line to the trace sink, if one is installed. */
    static void log(String message) {
        // Read once, so an uninstall during the call can't turn it null between the check and the
        // write.
        Hooks sink = traceSink;
        if (sink != null) {
            sink.write(message);
        }
    }

    /** Logs a line and writes it to the trace sink. */
    static void trace(String message) {
        Logger.trace(TAG, message);
        log(message);
    }

    static String nameOf(Object object) {
        return object.getClass().getSimpleName();
    }

    static void onSample(String sample) {
        SampleCallback sampleCallback = callback;
        if (sampleCallback != null) {
            sampleCallback.onSample(sample);
        }
    }

    private void write(String line) {
        // Writes from many threads are serialized on the writer.
        synchronized (output) {
            try {
                output.write(line + "\n");
            } catch (IOException e) {
                Logger.logException(TAG, "Could not write the trace line", e);
                // A failed write queues no flush.
                return;
            }
            // Only the first write after pendingFlush goes false queues a flush task.
            if (!pendingFlush) {
                pendingFlush = true;
                ExecutorHolder.background.execute(new StreamFlushTask(this));
            }
        }
    }
}

package com.apptimize;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread that runs main-thread tasks when the process has no main looper.
 */
class BackgroundExecutor {
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
}

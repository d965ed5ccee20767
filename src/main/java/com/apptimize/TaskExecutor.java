/*
 * Wraps an ExecutorService: each Task is submitted inside a TaskRunnable that also receives this
 * executor.
 */
package com.apptimize;

import java.util.concurrent.ExecutorService;

public class TaskExecutor {
    static final String logTag = TaskExecutor.class.getSimpleName();

    private final ExecutorService executor;

    public TaskExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(final Task task) {
        executor.submit(new TaskRunnable(this, task));
    }
}

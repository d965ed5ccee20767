package com.apptimize;

/**
 * Runs a task handed to TaskExecutor; what it throws is logged (the executor's Future would hide it).
 */
final class TaskRunnable implements Runnable {
    final TaskExecutor executor;
    final Task task;

    TaskRunnable(TaskExecutor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        Dispatcher.dispatch(TaskExecutor.logTag, task);
    }
}

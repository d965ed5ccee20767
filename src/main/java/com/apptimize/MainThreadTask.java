package com.apptimize;

/**
 * Runs a task posted to the main thread, logging what it throws.
 */
class MainThreadTask extends Task {
    final Task task;

    MainThreadTask(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Only RuntimeExceptions are caught and logged under the wrapped task's class name. Errors
        // still propagate.
        try {
            task.run();
        } catch (RuntimeException e) {
            Logger.error(AppUtils.TAG, task.getClass().getName(), e);
        }
    }
}

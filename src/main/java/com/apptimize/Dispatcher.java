package com.apptimize;

import java.util.concurrent.Executor;

/**
 * Runs SDK tasks on a given thread or executor, logging what they throw under the caller's tag.
 */
final class Dispatcher {

    /** Runs the task on this thread; a failure is logged, not thrown. */
    static void dispatch(String tag, Task task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            Logger.error(tag, "Task " + Hooks.nameOf(task) + " failed", e);
        }
    }

    /** Hands the task to the executor. */
    static void run(Executor executor, Task task) {
        executor.execute(task);
    }

    /** Runs the task on this thread between the diagnostic listener's start and end calls. */
    static void trace(String tag, Task task) {
        if (Hooks.listener != null) {
            Hooks.listener.onTaskStart(task);
        }
        try {
            dispatch(tag, task);
        } finally {
            if (Hooks.listener != null) {
                Hooks.listener.onTaskEnd();
            }
        }
    }

    /** Runs the task on this thread under the given thread name. */
    static void execute(String tag, Task task, String threadName) {
        Thread.currentThread().setName(threadName);
        dispatch(tag, task);
    }
}

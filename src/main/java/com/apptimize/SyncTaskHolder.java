/*
 * Pairs a task with a volatile done flag read across threads.
 */
package com.apptimize;

class SyncTaskHolder {
    SyncTaskHolder(Task task) {
        this.task = task;
    }

    public Task task;
    public volatile boolean done = false;
}

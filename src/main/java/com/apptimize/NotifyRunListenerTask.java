/*
 * Holds a listener, a record and a first-run flag. When run, it passes the record's experiment
 * name, its variant name and the flag to onExperimentRun.
 */
package com.apptimize;

/**
 * Tells the app's run listener, on the main thread, that a test ran.
 */
class NotifyRunListenerTask extends Task {
    final ExperimentController controller;
    final Apptimize.OnExperimentRunListener listener;
    final ConfigRecord record;
    final boolean firstRun;

    NotifyRunListenerTask(ExperimentController controller, Apptimize.OnExperimentRunListener listener, ConfigRecord record, boolean firstRun) {
        this.controller = controller;
        this.listener = listener;
        this.record = record;
        this.firstRun = firstRun;
    }

    @Override
    public void run() {
        // The names are read from the record when the task runs, not when it is built.
        listener.onExperimentRun(record.getExperimentName(), record.getVariantName(), firstRun);
    }
}

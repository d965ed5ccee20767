/*
 * A Task whose run returns at once and has no effect.
 */
package com.apptimize;

class NoOpTask extends Task {
    final ExperimentController controller;

    NoOpTask(ExperimentController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {

    }
}

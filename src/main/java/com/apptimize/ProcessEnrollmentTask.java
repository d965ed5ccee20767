/*
 * Holds one enrollment request: a config, user id, user attributes and forced flag. When run, it
 * passes all four unchanged to processEnrollment, so the thread is whichever one the task is
 * scheduled on.
 */
package com.apptimize;

/**
 * Hands a received config to the engine on its serial queue.
 */
class ProcessEnrollmentTask extends Task {
    final ExperimentController controller;
    final ExperimentConfig config;
    final String userId;
    final String userAttributes;
    final boolean forced;

    ProcessEnrollmentTask(ExperimentController controller, ExperimentConfig config, String userId, String userAttributes, boolean forced) {
        this.controller = controller;
        this.config = config;
        this.userId = userId;
        this.userAttributes = userAttributes;
        this.forced = forced;
    }

    @Override
    public void run() {
        controller.processEnrollment(config, userId, userAttributes, forced);
    }
}

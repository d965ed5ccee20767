package com.apptimize;

/**
 * Told by ConfigStateManager after each evaluation of the config; finishes the engine's refresh.
 */
class StateListener {
    final ExperimentController controller;

    StateListener(ExperimentController controller) {
        this.controller = controller;
    }

    /** data: the variants now live and those the device left. */
    void onStateChanged(ResponseData data) {
        controller.finishRefresh(!data.getRolloutChanges().isEmpty(), data);
    }
}

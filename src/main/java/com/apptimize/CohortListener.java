package com.apptimize;

import java.util.Collections;

/**
 * Re-evaluates the experiments when the device's cohorts change.
 */
class CohortListener {
    final ExperimentController controller;

    CohortListener(ExperimentController controller) {
        this.controller = controller;
    }

    void onCohortsChanged() {
        controller.updateAttributeList(Collections.<AttributeType>emptyList());
    }
}

/*
 * Passes a refresh result to the experiment controller's handleRefreshResult and then runs the
 * completion callback, so the callback starts only after the result has been handled.
 */
package com.apptimize;

class AttributesUpdateTask extends Task {
    final boolean needAttributesUpdateEntry;
    final ResponseData resultsV3;
    final ExperimentController controller;
    final Task completionCallback;

    AttributesUpdateTask(ExperimentController controller, boolean needAttributesUpdateEntry, ResponseData resultsV3, Task completionCallback) {
        this.controller = controller;
        this.needAttributesUpdateEntry = needAttributesUpdateEntry;
        this.resultsV3 = resultsV3;
        this.completionCallback = completionCallback;
    }

    @Override
    public void run() {
        controller.handleRefreshResult(needAttributesUpdateEntry, resultsV3);
        // Not reached if handleRefreshResult throws, so the callback does not run for a failed
        // update.
        completionCallback.run();
    }
}

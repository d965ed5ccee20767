/*
 * Works through a linked preprocessor list one element at a time. run calls the head with the
 * metadata and with a task that ConfigStateManager.createUpdateTask builds from the tail and the
 * same completion callback, and that task carries the rest of the chain.
 */
package com.apptimize;

/**
 * Chains preprocessors to ensure they're called sequentially. When all preprocessors have been run,
 * sends a given completion callback.
 */

final class PreprocessorChainTask extends Task {

    final PreprocessorList preprocessors;
    final Task completionCallback;
    final BaseEntity metaData;

    PreprocessorChainTask(PreprocessorList preprocessors, Task completionCallback, BaseEntity metaData) {
        this.preprocessors = preprocessors;
        this.completionCallback = completionCallback;
        this.metaData = metaData;
    }

    @Override
    public void run() {
        // A null list marks the end of the chain, so the completion callback runs here.
        if (preprocessors == null) {
            completionCallback.run();
            if (BranchFlags.value == 0) {
                return;
            }
        }
        // The next preprocessor is reached only through the task passed to this one, so the
        // preprocessors run in list order.
        final Preprocessor experiment = (Preprocessor) preprocessors.getHead();
        experiment.preprocess(
                metaData,
                ConfigStateManager.createUpdateTask(
                        metaData, preprocessors.getTail(), completionCallback));

    }
}

package com.apptimize;

/**
 * Runs the preprocessors over a stored config that is applied again, one after the other,
 * then the completion task.
 */
final class RetryTask extends Task {
    final PreprocessorList<Preprocessor> preprocessors;
    final Task completionCallback;
    final BaseEntity metaData;

    RetryTask(PreprocessorList<Preprocessor> preprocessors, Task completionCallback, BaseEntity metaData) {
        this.preprocessors = preprocessors;
        this.completionCallback = completionCallback;
        this.metaData = metaData;
    }

    @Override
    public void run() {
        // Null means no preprocessors remain, so the completion runs at once.
        if (preprocessors == null) {
            completionCallback.run();
            return;
        }
        // Each preprocessor gets the rest of the chain as its continuation; one that never runs it
        // stops the later ones and the completion task.
        preprocessors.getHead().preprocess(metaData, new RetryTask(preprocessors.getTail(), completionCallback, metaData));
    }
}

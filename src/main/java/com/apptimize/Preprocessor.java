package com.apptimize;

/**
 * A preprocessor run over a config before it is applied; it runs next when it is done.
 */
interface Preprocessor {
    /**
     * The chain goes on only when next is run.
     */
    void preprocess(BaseEntity entity, Task next);
}

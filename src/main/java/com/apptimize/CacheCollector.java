package com.apptimize;

/**
 * The first preprocessor of a config: the config data the writer keeps is collected later, while the
 * config is evaluated, so the chain goes straight on.
 */
class CacheCollector implements Preprocessor {
    final CacheWriter writer;

    CacheCollector(CacheWriter writer) {
        this.writer = writer;
    }

    @Override
    public void preprocess(BaseEntity entity, Task next) {
        // The chain always continues at once, on the caller's thread, and the writer is not
        // touched here.
        next.run();
    }
}

package com.apptimize;

/**
 * A stack sample: where the thread is held (prefix) and its stack (suffix).
 */
final class SampleResult {
    final String prefix;
    final String suffix;

    SampleResult(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }
}

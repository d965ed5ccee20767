package com.apptimize;

/**
 * A code-block test the app runs: baseline() is the original code; each variant is a public no-argument method
 * of the same class, named as the variant's code block in the metadata (e.g. variation1()).
 */
public interface ApptimizeTest {
    /**
     * Also runs whenever the SDK is not set up or is disabled.
     */
    void baseline();
}

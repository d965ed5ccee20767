package com.apptimize;

/**
 * Told, on a background thread, each time the engine has processed the experiments.
 */
public interface ExperimentListener {
    void onUpdate();
}

package com.apptimize;

/**
 * The app's state as ActivityStateTracker sees it from the started activities.
 */
enum AppState {
    IDLE,
    STARTED,
    STOPPING,
    INITIAL
}

package com.apptimize;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A part of the SDK whose state is recorded for the other app processes (see EventBridge).
 * The statics pass the dashboard session's start, pause and end on to the registered parts.
 */
interface Lifecycle {
    List<Lifecycle> owners = new CopyOnWriteArrayList<>();

    void onStart();

    void onStop();

    void onPause();

    long stateChecksum();

    static void attach(ServiceHost host) {
        for (Lifecycle owner : owners) {
            owner.onStart();
        }
    }

    static void onConnected() {
        for (Lifecycle owner : owners) {
            owner.onPause();
        }
    }

    static void detach() {
        for (Lifecycle owner : owners) {
            owner.onStop();
        }
    }
}

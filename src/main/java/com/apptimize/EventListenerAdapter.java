package com.apptimize;

import java.util.Map;

/**
 * Receives the events of a ListenerRegistry and tracks them in the engine.
 */
public class EventListenerAdapter {
    final ExperimentController controller;

    EventListenerAdapter(ExperimentController controller) {
        this.controller = controller;
    }

    public void onEvent(String name, Map<String, Object> data) {
        controller.trackEventMap(name, data);
    }
}

package com.apptimize;

/**
 * The category of an event the app tracks with data: a goal, or a user interaction, gesture or system event.
 */
public enum EventCategory {
    GOAL(EventType.GOAL),
    INTERACTION(EventType.INTERACTION),
    GESTURE(EventType.GESTURE),
    SYSTEM(EventType.SYSTEM);

    final EventType type;

    EventCategory(EventType type) {
        this.type = type;
    }
}

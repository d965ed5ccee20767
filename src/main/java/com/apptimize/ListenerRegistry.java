package com.apptimize;

/**
 * A source of events (an integration) that the engine registers itself with to track them.
 */
public interface ListenerRegistry {
    void addListener(EventListenerAdapter listener);
}

package com.apptimize;

/**
 * The listeners a visual change runs when its views appear.
 */
public class Trigger {
    final Iterable<ActionListener> listeners;

    Trigger(Iterable<ActionListener> listeners) {
        this.listeners = listeners;
    }
}

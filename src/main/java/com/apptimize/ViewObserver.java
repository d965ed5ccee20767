package com.apptimize;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Numbers the tracked objects (hooked fragments) of each class, the index their views' paths name, and tells
 * its listeners when an object comes back with another number.
 */
class ViewObserver {
    /**
     * The tracker this observer was made for. Nothing in this class reads it.
     */
    final ActivityTracker tracker;
    private final Map<Object, Integer> numbers = new WeakHashMap<Object, Integer>();
    private final List<IndexedCallback> listeners = new CopyOnWriteArrayList<IndexedCallback>();

    ViewObserver(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    void addListener(IndexedCallback listener) {
        listeners.add(listener);
    }

    /** The object's number: how many other live objects of its class there are (numbered before it, once it has one). */
    Integer numberOf(Object object) {
        int number = 0;
        Integer previous;
        synchronized (this) {
            Integer known = numbers.get(object);
            for (Object other : numbers.keySet()) {
                // A new object counts every other live object of its class. An object that already
                // has a number counts only those numbered below it. With A=0 and B=1, once A is
                // collected, B gets 0 the next time it is asked.
                if (other != object && other.getClass() == object.getClass() && (known == null || numbers.get(other) < known)) {
                    number++;
                }
            }
            previous = numbers.put(object, Integer.valueOf(number));
        }
        // Listeners run outside the lock, and only for an object whose earlier number differs. An
        // object's first number tells no one.
        if (previous != null && previous.intValue() != number) {
            for (IndexedCallback listener : listeners) {
                listener.accept(object, number);
            }
        }
        return Integer.valueOf(number);
    }
}

/*
 * Caches, for each screen key, a view snapshot and a list of screen-view events in two parallel
 * maps, with every access taken under the instance lock. The constructor flag chooses between
 * WeakHashMap and HashMap. With WeakHashMap, entries disappear once their key is garbage
 * collected. With HashMap, entries stay until remove is called. The snapshots and keys accessors
 * return copies, so callers can iterate them outside the lock.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * ActivityTracker's cache per screen: its view snapshot and its screen-view events, by the screen's key, held
 * weakly when asked (activities, objects) or until removed (fragment refs).
 */
class WeakStore<T> {
    private final Map<T, ViewSnapshot> snapshots;
    private final Map<T, List<JsonEvent>> views;

    /**
     * The flag applies to both maps, so a key's snapshot and its events are held in the same way.
     */
    WeakStore(boolean weak) {
        this.snapshots = weak ? new WeakHashMap<T, ViewSnapshot>() : new HashMap<T, ViewSnapshot>();
        this.views = weak ? new WeakHashMap<T, List<JsonEvent>>() : new HashMap<T, List<JsonEvent>>();
    }

    synchronized Collection<ViewSnapshot> snapshots() {
        return new ArrayList<ViewSnapshot>(snapshots.values());
    }

    synchronized ViewSnapshot getSnapshot(T key) {
        return snapshots.get(key);
    }

    synchronized ViewSnapshot lookup(Object key) {
        return snapshots.get(key);
    }

    synchronized void putSnapshot(T key, ViewSnapshot snapshot) {
        snapshots.put(key, snapshot);
    }

    synchronized List<JsonEvent> getViews(T key) {
        return views.get(key);
    }

    synchronized void putViews(T key, List<JsonEvent> list) {
        views.put(key, list);
    }

    /**
     * Keys come only from the snapshot map, so a key that has events but no snapshot is not
     * listed.
     */
    synchronized Iterable<T> keys() {
        return new ArrayList<T>(snapshots.keySet());
    }

    synchronized void remove(T key) {
        snapshots.remove(key);
        views.remove(key);
    }
}

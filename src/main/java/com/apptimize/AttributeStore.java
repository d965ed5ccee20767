/*
 * Keeps the SDK's user attributes in memory, one map per AttributeType, and saves each map to the
 * settings as a JSON object under its own key whenever it changes. The constructor loads every
 * type, so later lookups never find a type missing. update and refresh change a map and write it
 * back, and the getters return merged or copied maps. getValue resolves a name across the types
 * before falling back to attributes built from the device.
 */
package com.apptimize;

import android.content.Context;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user attributes the engine targets on, by type, kept in the settings so they outlive the process.
 * As the engine's ValueStore it answers targeting conditions by attribute name, and provides the device's
 * own attributes.
 */
class AttributeStore implements ValueStore {
    private static final String TAG = AttributeStore.class.getSimpleName();
    private static final String KEY_PREFIX = "apptimize_attributes_";

    private final Context context;
    /**
     * The constructor fills this for every type, and the methods below assume get(type) is never
     * null.
     */
    private final Map<AttributeType, Map<String, Object>> attributes = new EnumMap<AttributeType, Map<String, Object>>(AttributeType.class);

    AttributeStore(Context context) {
        this.context = context;
        for (AttributeType type : AttributeType.values()) {
            Map<String, Object> values = new HashMap<String, Object>();
            // A type that was never saved has no key, so it starts empty.
            String stored = SettingsStore.getInstance().getString(context, KEY_PREFIX + type.name(), null);
            if (stored != null) {
                try {
                    JSONObject json = new JSONObject(stored);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    // The type keeps what was read before the failure, usually nothing, and its
                    // next save overwrites the stored text.
                    Logger.warn(TAG, "Dropping unreadable stored attributes " + type, e);
                }
            }
            attributes.put(type, values);
        }
    }

    /** Sets the given values (a null value removes the attribute); true when anything changed. */
    synchronized boolean update(AttributeType type, Map<String, Object> deltas) {
        Map<String, Object> values = attributes.get(type);
        boolean changed = false;
        for (Map.Entry<String, Object> delta : deltas.entrySet()) {
            // Map.remove and Map.put both return the previous value. For example, with age 30
            // stored, a delta of 30 gives old 30, which is equal, so nothing changes; a null delta
            // for a missing name also counts as no change.
            Object old = delta.getValue() == null ? values.remove(delta.getKey()) : values.put(delta.getKey(), delta.getValue());
            changed |= !Objects.equals(old, delta.getValue());
        }
        // Only a real change writes to the settings, and then the whole map of that type is saved.
        if (changed) {
            save(type);
        }
        return changed;
    }

    /** Drops every attribute of the type. */
    synchronized void refresh(AttributeType type) {
        attributes.get(type).clear();
        save(type);
    }

    synchronized Object getValue(AttributeType type, String name) {
        return attributes.get(type).get(name);
    }

    synchronized Map<String, Object> getByType(AttributeType type) {
        // Returns a copy, so callers can change it without touching the store.
        return new HashMap<String, Object>(attributes.get(type));
    }

    synchronized Map<String, Object> getBySource(AttributeSource source) {
        Map<String, Object> values = new HashMap<String, Object>();
        // Types are merged in the source's order, so a name in a later type wins; for APP, a
        // CUSTOM value hides a USER one.
        for (AttributeType type : source.types) {
            values.putAll(attributes.get(type));
        }
        return values;
    }

    synchronized Map<String, Object> getCustomAttributes() {
        return getByType(AttributeType.CUSTOM);
    }

    synchronized Map<String, Object> getDefaultAttributes() {
        return getByType(AttributeType.USER);
    }

    /** Every attribute but the custom ones. */
    synchronized Map<String, Object> getAllDefaults() {
        Map<String, Object> values = new HashMap<String, Object>();
        for (AttributeType type : AttributeType.values()) {
            if (type != AttributeType.CUSTOM) {
                values.putAll(attributes.get(type));
            }
        }
        return values;
    }

    /** An attribute by name: the app's custom ones first, then its user ones, then the others, then the device's own. */
    @Override
    public synchronized Object getValue(String name) {
        // The loop below visits CUSTOM and USER again but only fills a value that is still null,
        // so the first non-null value wins in the order custom, user, then enum order.
        Object value = attributes.get(AttributeType.CUSTOM).get(name);
        if (value == null) {
            value = attributes.get(AttributeType.USER).get(name);
        }
        for (AttributeType type : AttributeType.values()) {
            if (value == null) {
                value = attributes.get(type).get(name);
            }
        }
        // Only names that no stored type holds reach the device attributes, which asMap builds
        // afresh on each call.
        return value != null ? value : asMap().get(name);
    }

    @Override
    public boolean containsKey(String name) {
        return getValue(name) != null;
    }

    /** The attributes the SDK provides about the device and the app. */
    @Override
    public Map<String, Object> asMap() {
        JSONObject device = AppUtils.buildDeviceInfo(context, false);
        Map<String, Object> values = new HashMap<String, Object>();
        for (Iterator<String> keys = device.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, device.opt(key));
        }
        return values;
    }

    @Override
    public boolean hasFlag(String name) {
        // Only a Boolean true counts; a string such as "true" does not.
        return Boolean.TRUE.equals(getValue(name));
    }

    private void save(AttributeType type) {
        SettingsStore.getInstance().putString(context, KEY_PREFIX + type.name(), new JSONObject(attributes.get(type)).toString());
    }
}

package com.apptimize;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The engine's events: builds them and records them in the event log, which keeps them until an
 * upload has taken them.
 */
class EventTracker {
    private final EventRecorder recorder;
    private final AttributeStore attributes;

    EventTracker(EventRecorder recorder, AttributeStore attributes) {
        this.recorder = recorder;
        this.attributes = attributes;
    }

    /** A custom event or goal, counted under its type. */
    void trackEvent(String name, EventType type, Map<String, Object> params) {
        // The type's enum name becomes the rule the event counts under.
        recorder.record(KeyedRequest.create().setKey(name).setRule(new Rule(type.name())).setParams(params), DeliveryMode.QUEUED);
    }

    void trackEventMap(String name, Map<String, Object> data) {
        recorder.record(MapEvent.create().setName(name).setProperties(data), DeliveryMode.QUEUED);
    }

    /** A test the user ran. */
    void trackRun(Item test) {
        recorder.record(TimedItemEvent.create().setTarget(test), DeliveryMode.QUEUED);
    }

    /** The tests live after a config was processed; identifier is the config's, or -1 when the tests changed. */
    void trackConfigTests(int identifier, Set<Long> ids, List<Item> tests) {
        recorder.record(ItemsEvent.create().setIdentifier(identifier).setIds(ids).setItems(tests), DeliveryMode.QUEUED);
    }

    /** The tests live after the attributes changed; later events carry the new attributes. */
    void trackActiveTests(Set<Long> ids, List<Item> tests) {
        // Defaults go in first and custom attributes second, so a custom attribute overrides a
        // default with the same key.
        Map<String, Object> params = attributes.getAllDefaults();
        params.putAll(attributes.getCustomAttributes());
        // Set before anything is recorded, so the update event and every event after it carry the
        // new attributes.
        recorder.setParams(params);
        recorder.record(ParamsUpdate.create(), DeliveryMode.QUEUED);
        // Recorded after the params update, so the ids event already carries the new attributes.
        recorder.record(IdsRequest.create().setIds(ids).setEntries(tests), DeliveryMode.QUEUED);
    }

    void queueEvents(List<JsonEvent> values) {
        record(values, DeliveryMode.QUEUED);
    }

    /**
     * Same as queueEvents, but asks the recorder to deliver at once.
     */
    void uploadEvents(List<JsonEvent> values) {
        record(values, DeliveryMode.IMMEDIATE);
    }

    /** Screen views: each value is {"kind", "name", "parent", "index"} of an activity, fragment or object. */
    private void record(List<JsonEvent> values, DeliveryMode mode) {
        for (JsonEvent value : values) {
            JSONObject json = value.toJson();
            // The raw Map cast passes the JSON's map unchecked as the event's properties.
            recorder.record(MapEvent.create().setName("screenView").setProperties((Map) JsonUtils.toMap(json)), mode);
        }
    }

    boolean hasPendingEvents() {
        return recorder.hasPendingEvents();
    }

    List<JsonEvent> getPendingEvents() {
        List<JsonEvent> events = new ArrayList<JsonEvent>();
        // Each pending JSON is wrapped as it is by a JsonEvent.
        for (JSONObject json : recorder.getPendingEvents()) {
            events.add(new JsonEvent(json));
        }
        return events;
    }

    /** Drops the events an upload took. */
    void onEventsSent(List<JsonEvent> events, HttpURLConnection connection) {
        // Unwraps the events back to the JSON form the recorder works with.
        List<JSONObject> sent = new ArrayList<JSONObject>();
        for (JsonEvent event : events) {
            sent.add(event.toJson());
        }
        recorder.onSent(sent, connection);
    }

    void setUserId(String userId) {
        recorder.setUserId(userId);
    }

    void shutdown() {
        recorder.shutdown();
    }
}

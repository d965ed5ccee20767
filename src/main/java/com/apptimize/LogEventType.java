package com.apptimize;

/**
 * The kinds of event the event log records; each builder is made for one kind, and the kind's name is the
 * event's "type" in the uploaded JSON.
 */
public enum LogEventType {
    /**
     * Each constant's name is written as the event's "type", so renaming one changes the uploaded
     * JSON.
     */
    DEFAULT_REQUEST,
    PARAMS_UPDATE,
    MAP_EVENT,
    STRING_ATTRIBUTE_EVENT,
    TAGGED_CONFIG,
    TIMED_EVENT,
    TIMED_ITEM_EVENT,
    ITEMS_EVENT,
    IDS_REQUEST,
    KEYED_REQUEST,
    LIST_REQUEST,
    INDEXED_REQUEST,
    TIMEOUT_CONFIG
}

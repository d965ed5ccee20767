package com.apptimize;

import org.json.JSONObject;

/**
 * Hands the dashboard's view messages that ApptimizeSync receives to the visual editor's session callback.
 */
class MessageListener {
    private final SessionCallback callback;

    MessageListener(SessionCallback callback) {
        this.callback = callback;
    }

    /** After a "refresh" or "update" message. */
    void refresh() {
        callback.onReset();
    }

    /** "query": the dashboard asks for the current screen's view tree. */
    void handleQuery(JSONObject message) {
        callback.onDeferredCommand(message);
    }

    /** "select": the dashboard selected a variant whose images the device should fetch. */
    void handleSelection(JSONObject message) {
        callback.onLifecycleEvent(message);
    }

    /** "preview": show the changes as a preview. */
    void handlePreview(JSONObject message) {
        callback.onCommand(message);
    }

    /** "apply": add the changes at once. */
    void handleApply(JSONObject message) {
        callback.onApply(message);
    }

    /** "update": the visual config changed. */
    void handleUpdate(JSONObject message) {
        callback.onRefresh(message);
    }

    /** "edit": the dashboard went back to editing, the preview ends. */
    void handleEdit(JSONObject message) {
        callback.onClear(message);
    }

    /** The dashboard session failed: the preview ends. */
    void onFailed() {
        callback.onClear(null);
    }
}

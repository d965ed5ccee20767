package com.apptimize;

import org.json.JSONObject;

/**
 * What the dashboard session asks of the visual editor (see MessageListener for which message calls what).
 */
interface SessionCallback {
    /** Preview the changes {"key", "changes"}. */
    void onCommand(JSONObject message);

    /** Add the changes at once. */
    void onApply(JSONObject message);

    /** Drop the preview. */
    void onClear(JSONObject message);

    /** The preview ended: reload everything. */
    void onReset();

    /** The visual config changed. */
    void onRefresh(JSONObject message);

    /** Send the current screen's view tree. */
    void onDeferredCommand(JSONObject message);

    /** Prefetch the images {"images": [uri...]}. */
    void onLifecycleEvent(JSONObject message);
}

package com.apptimize;

import android.view.View;

import org.json.JSONObject;

/**
 * An impression, {"eventName": name}: records the event each time a view the path matches appears.
 */
class AdAction extends TargetAction {
    private final String eventName;

    AdAction(JSONObject json) {
        this.eventName = json.optString(EVENT_NAME);
    }

    @Override
    void onView(View view, ExperimentController hub) {
        hub.recordEvent(eventName);
    }
}

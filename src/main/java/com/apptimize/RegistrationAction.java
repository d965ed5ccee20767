package com.apptimize;

import android.view.View;

import org.json.JSONObject;

/**
 * A value recorded when a view the path matches appears: the actions' "eventName" with their "eventValue".
 */
class RegistrationAction extends TargetAction {
    private final String eventName;
    private final double eventValue;

    RegistrationAction(JSONObject actions) {
        this.eventName = actions.optString(EVENT_NAME);
        this.eventValue = actions.optDouble("eventValue");
    }

    @Override
    void onView(View view, ExperimentController hub) {
        hub.recordMetric(eventName, eventValue);
    }
}
